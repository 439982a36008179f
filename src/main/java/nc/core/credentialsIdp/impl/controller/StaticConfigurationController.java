/*
 * Exposes the setting of a static parameter as a controller, passing each key and value straight
 * to StaticParameters.
 */
package nc.core.credentialsIdp.impl.controller;

import nc.core.systemutil.configs.StaticParameters;
import nc.core.util.interfaces.services.base.StaticConfigurationService;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class StaticConfigurationController implements StaticConfigurationService {

    @Override
    public void setStaticParameter(String key, String value) {
        StaticParameters.setParameter(key, value);
    }

}
