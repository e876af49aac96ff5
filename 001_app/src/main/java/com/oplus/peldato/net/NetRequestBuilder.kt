/*
 * An empty interface holding an abstract Builder class; neither one declares any members.
 */
package com.oplus.peldato.net

interface NetRequestBuilder {
    abstract class Builder
}
