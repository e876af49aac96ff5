package statistics.module;

/**
 * Base of the statistics SDK's modules: each is created with the type of statistics it serves.
 */
public abstract class ModuleBase {
	public final int type;

	protected ModuleBase(int type) {
		this.type = type;
	}
}
