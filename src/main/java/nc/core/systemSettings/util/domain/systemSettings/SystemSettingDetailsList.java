/*
 * Wraps a list of settings so that it travels as a single object.
 */
package nc.core.systemSettings.util.domain.systemSettings;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SystemSettingDetailsList {

    private List<SystemSettingDetails> systemSettingDetailsList;
}
