/*
 * ModuleBase subclass that only passes its type to the superclass; CrashHandler builds one with
 * type 2.
 */
package statistics.crash;

import statistics.module.ModuleBase;

public final class StatisticsModule extends ModuleBase {
	public StatisticsModule(int _type) {
		super(_type);
	}
}
