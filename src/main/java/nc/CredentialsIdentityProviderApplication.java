/*
 * Configures logging through LogConfig, then starts the Spring Boot application that hosts the
 * identity provider's security setup and its controllers.
 */
package nc;

import nc.core.systemutil.configs.log.LogConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CredentialsIdentityProviderApplication {

    public static void main(String[] args) {
        LogConfig.configure();
        SpringApplication.run(CredentialsIdentityProviderApplication.class, args);
    }
}
