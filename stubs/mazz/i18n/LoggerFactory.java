package mazz.i18n;

/**
 * Stand-in for the logger factory of mazz.i18n (i18nlog), which no registry serves here.
 */
public class LoggerFactory
{
    public static Logger getLogger(Class<?> clazz)
    {
        return new Logger(clazz);
    }
}
