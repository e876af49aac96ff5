// Stand-in for the visual-effects engine SDK's com.oplus.vfxsdk.common.ChannelData (the engine is outside
// code that no registry serves): one data channel of a loaded effect. The program only hands it on and
// casts to it, so it carries nothing here.
package com.oplus.vfxsdk.common

class ChannelData
