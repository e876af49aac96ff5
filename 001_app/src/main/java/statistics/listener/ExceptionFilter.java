package statistics.listener;

/**
 * Decides which uncaught exceptions belong to a module, and gives the module's version that is
 * recorded with them.
 */
public interface ExceptionFilter {
	boolean accept(Throwable e);

	String getModuleVersion();
}
