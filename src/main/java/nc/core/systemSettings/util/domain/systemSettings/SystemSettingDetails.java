/*
 * Setting key, raw string value and field type, with helpers that read the value as an int.
 */
package nc.core.systemSettings.util.domain.systemSettings;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import nc.core.systemSettings.util.utils.enums.SystemSettingsEnum;
import nc.core.systemutil.enums.FieldTypeEnum;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SystemSettingDetails {

    private SystemSettingsEnum settingsEnum;
    private String value;
    private FieldTypeEnum fieldType;

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric value.
     */
    public int getIntValue() {
        return Integer.parseInt(value);
    }

    /**
     * Null details or a null value give defaultValue; otherwise the value is parsed, e.g. "15"
     * gives 15, and a non-numeric value still throws.
     */
    public static int getIntValue(SystemSettingDetails details, int defaultValue) {
        return details == null || details.getValue() == null ? defaultValue : details.getIntValue();
    }
}
