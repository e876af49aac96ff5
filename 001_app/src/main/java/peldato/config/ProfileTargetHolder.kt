/*
 * Holds an optional AppConfig2 that defaults to null.
 */
package peldato.config

import config.api.AppConfig2

public class ProfileTargetHolder(
    public val value: AppConfig2? = null,
)
