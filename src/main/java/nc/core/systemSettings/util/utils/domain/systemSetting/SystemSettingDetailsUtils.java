/*
 * Non-instantiable helper that builds a SystemSettingFilter from a list of setting keys, passing
 * that list to the all-arguments constructor.
 */
package nc.core.systemSettings.util.utils.domain.systemSetting;

import java.util.List;

import nc.core.systemSettings.util.domain.systemSettings.SystemSettingFilter;
import nc.core.systemSettings.util.utils.enums.SystemSettingsEnum;

public class SystemSettingDetailsUtils {

    private SystemSettingDetailsUtils() {
    }

    public static SystemSettingFilter newSystemSettingFilter(final List<SystemSettingsEnum> settingsEnumList) {
        return new SystemSettingFilter(settingsEnumList);
    }
}
