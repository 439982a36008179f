/*
 * Mapping for POST /parameter, which sets a run-time parameter from key and value, both required
 * request parameters.
 */
package nc.core.util.interfaces.services.base;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

public interface StaticConfigurationService {

    @RequestMapping(value = "/parameter", method = RequestMethod.POST)
    void setStaticParameter(@RequestParam("key") String key, @RequestParam("value") String value);

}
