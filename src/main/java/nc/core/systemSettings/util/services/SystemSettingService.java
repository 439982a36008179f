package nc.core.systemSettings.util.services;

import nc.core.systemSettings.util.domain.systemSettings.SystemSettingDetails;
import nc.core.systemSettings.util.domain.systemSettings.SystemSettingDetailsList;
import nc.core.systemSettings.util.domain.systemSettings.SystemSettingFilter;
import nc.core.systemSettings.util.utils.enums.SystemSettingsEnum;

/**
 * Serves the settings of the system.
 */
public interface SystemSettingService {

    /**
     * @return the setting, or null when it is not set.
     */
    SystemSettingDetails get(SystemSettingsEnum settingsEnum, boolean useCache, boolean forceReload);

    /**
     * @return the settings asked for by the filter that are set.
     */
    SystemSettingDetailsList list(SystemSettingFilter filter);

}
