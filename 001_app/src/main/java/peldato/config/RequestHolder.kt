/*
 * Holds a single, non-null WaitListCache value.
 */
package peldato.config

import config.api.WaitListCache

public class RequestHolder(
    public val value: WaitListCache,
)
