package mazz.i18n;

/**
 * Stand-in for the i18n logger of mazz.i18n (i18nlog), which no registry serves here.
 * It holds the log4j logger of its class, to which logging is handed on.
 */
public class Logger
{
    private final org.apache.log4j.Logger logger;

    Logger(Class<?> clazz)
    {
        this.logger = org.apache.log4j.Logger.getLogger(clazz);
    }
}
