/*
 * Builds four lookup tables indexed by ApiEnv ordinal, which let a switch over ApiEnv map each
 * constant to a case number. Each array has one slot per ApiEnv constant. The first three tables
 * map TEST to 1 and DEV to 2. The fourth maps only TEST to 1. Every other constant keeps the
 * default 0, which matches no case.
 */
package app.dns.host;

import com.heytap.httpdns.env.ApiEnv;

/**
 * Switch lookup tables for {@link ApiEnv}.
 */
public final class EnvSwitchMap {
    public static final int[] $SwitchMap$com$heytap$httpdns$env$ApiEnv = new int[ApiEnv.values().length];
    public static final int[] $SwitchMap$com$heytap$httpdns$env$ApiEnv$;
    public static final int[] $SwitchMap$com$heytap$httpdns$env$ApiEnv$$;
    public static final int[] $SwitchMap$com$heytap$httpdns$env$ApiEnv$$$;

    static {
        ApiEnv env = ApiEnv.TEST;
        $SwitchMap$com$heytap$httpdns$env$ApiEnv[env.ordinal()] = 1;
        ApiEnv env1 = ApiEnv.DEV;
        $SwitchMap$com$heytap$httpdns$env$ApiEnv[env1.ordinal()] = 2;
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$ = new int[ApiEnv.values().length];
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$[env.ordinal()] = 1;
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$[env1.ordinal()] = 2;
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$$ = new int[ApiEnv.values().length];
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$$[env.ordinal()] = 1;
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$$[env1.ordinal()] = 2;
        // This table sets only TEST, so DEV stays 0 here and falls to the default branch of a
        // switch that uses it.
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$$$ = new int[ApiEnv.values().length];
        $SwitchMap$com$heytap$httpdns$env$ApiEnv$$$[env.ordinal()] = 1;
    }
}
