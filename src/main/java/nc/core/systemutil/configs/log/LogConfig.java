package nc.core.systemutil.configs.log;

public class LogConfig {

    private static final String CONSOLE_PATTERN_PROPERTY = "logging.pattern.console";

    private LogConfig() {
    }

    /**
     * Sets up logging before Spring starts: a console pattern that shows the log marker, unless one is set.
     */
    public static void configure() {
        if (System.getProperty(CONSOLE_PATTERN_PROPERTY) == null) {
            System.setProperty(CONSOLE_PATTERN_PROPERTY,
                    "%d{yyyy-MM-dd HH:mm:ss.SSS} %5p [%t] %logger{39} %marker: %m%n%wEx");
        }
    }
}
