/*
 * Stand-in for the system settings service, another server of this system that can't be had here.
 * It serves each setting from the configuration property systemSettings.<NAME> as a NUMERIC setting;
 * a setting that is not configured is absent.
 */
package nc.stubs;

import java.util.Objects;
import java.util.stream.Collectors;

import nc.core.systemSettings.util.domain.systemSettings.SystemSettingDetails;
import nc.core.systemSettings.util.domain.systemSettings.SystemSettingDetailsList;
import nc.core.systemSettings.util.domain.systemSettings.SystemSettingFilter;
import nc.core.systemSettings.util.services.SystemSettingService;
import nc.core.systemSettings.util.utils.enums.SystemSettingsEnum;
import nc.core.systemutil.enums.FieldTypeEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class SystemSettingServiceStub implements SystemSettingService {

    @Autowired
    private Environment environment;

    @Override
    public SystemSettingDetails get(SystemSettingsEnum settingsEnum, boolean useCache, boolean forceReload) {
        String value = environment.getProperty("systemSettings." + settingsEnum.name());
        return value == null ? null : new SystemSettingDetails(settingsEnum, value, FieldTypeEnum.NUMERIC);
    }

    @Override
    public SystemSettingDetailsList list(SystemSettingFilter filter) {
        return new SystemSettingDetailsList(filter.getSettingsEnumList().stream()
                .map(settingsEnum -> get(settingsEnum, true, false))
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }
}
