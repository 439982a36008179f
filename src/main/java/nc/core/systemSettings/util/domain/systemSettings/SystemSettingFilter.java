/*
 * Selects system settings by key; its list of enum keys names the settings to fetch.
 */
package nc.core.systemSettings.util.domain.systemSettings;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import nc.core.systemSettings.util.utils.enums.SystemSettingsEnum;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SystemSettingFilter {

    private List<SystemSettingsEnum> settingsEnumList;
}
