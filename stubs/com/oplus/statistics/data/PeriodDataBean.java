// Stand-in for the maker's statistics SDK's periodic data record (no registry serves it).
package com.oplus.statistics.data;

public class PeriodDataBean {
}
