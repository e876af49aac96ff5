/*
 * Checked exception built from either a detail message or a wrapped cause.
 */
package app.remote.error;

public final class AgentException extends Exception
{
    private static final long serialVersionUID = -8812690429042316862L;

    public AgentException(String detailMessage)
    {
        super( detailMessage );
    }

    public AgentException(Throwable throwable)
    {
        super( throwable );
    }
}
