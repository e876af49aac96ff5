// Stand-in for the visual-effects engine SDK's com.oplus.vfxsdk.common.Uniform (the engine is outside
// code that no registry serves): a shader uniform handed to a plug-in. The program only passes it on.
package com.oplus.vfxsdk.common

class Uniform
