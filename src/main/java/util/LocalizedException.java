package util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A checked exception whose message is a label key, followed by the arguments of that label, if any.
 */
public class LocalizedException extends Exception
{
    static final long serialVersionUID = 1L;


    public LocalizedException()
    {
        super();
    }


    public LocalizedException(String msgKey)
    {
        super(msgKey);
    }


    public LocalizedException(String msgKey, Serializable ... args)
    {
        super(args.length == 0 ? msgKey : msgKey + " " + Arrays.toString(args));
    }


    public LocalizedException(Throwable throwable)
    {
        super(throwable);
    }


    public LocalizedException(Throwable throwable, String msgKey)
    {
        super(msgKey, throwable);
    }
}
