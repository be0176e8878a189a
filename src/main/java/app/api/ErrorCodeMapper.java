package app.api;

/**
 * Maps internal core status codes to public SDK error codes.
 * <p/>
 * An unknown status code makes {@link #toErrorCode(int)} throw.
 */
public abstract class ErrorCodeMapper {

    /**
     * Converts a core status to the corresponding public SDK error code.
     *
     * @param coreStatus status received from the core
     * @return public error code
     */
    public static int toErrorCode(final int coreStatus) {
        // Core statuses 1 to 9 map to 2001 and 2003 to 2010; 2002 is never returned. Any other
        // status, including 0, throws NullPointerException.
        switch (coreStatus) {
            case 1: return 2001;
            case 2: return 2003;
            case 3: return 2004;
            case 4: return 2005;
            case 5: return 2006;
            case 6: return 2007;
            case 7: return 2008;
            case 8: return 2009;
            case 9: return 2010;
            default: throw new NullPointerException();
        }
    }
}
