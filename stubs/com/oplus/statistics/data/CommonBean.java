// Stand-in for the statistics SDK's com.oplus.statistics.data.CommonBean (outside code that no registry
// serves): one tracked event as the SDK records it. The program only hands it on.
package com.oplus.statistics.data;

public class CommonBean {
}
