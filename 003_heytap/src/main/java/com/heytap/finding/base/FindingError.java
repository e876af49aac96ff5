/*
 * Lists every finding failure as an enum constant that pairs a numeric code with a readable
 * message. FindingException carries one of these constants, with EUNKOWN as its default. The codes
 * are grouped in blocks of a thousand: 1xxx for connector join, 2xxx for lost, 3xxx for crypto,
 * 4xxx for server join, 5xxx for BLE, then 9001 for NTP. Each code in the shown list is unique, so
 * a code identifies a single constant.
 */
package com.heytap.finding.base;

public enum FindingError {
    /**
     * ENONE (0) marks success and EUNKOWN (1) is the catch-all. Every other code sits in one of
     * the thousand blocks listed below.
     */
    ENONE(0, "Success"),
    EUNKOWN(1, "Unknown error"),

    // connector
    // Join
    EJNOJOB(1001, "No JoinObserver"),
    EJNSJIT(1002, "No such JoinIntent"),
    EJBADST(1003, "Joiner in bad state"),
    EJNFCTX(1004, "No FcpContext"),
    EJNLMSG(1005, "Fcp message is empty"),
    EJBADOC(1006, "Unknown fcp opcode"),
    EJBADFM(1007, "Unknown fcp message"),
    EJVIRSP(1008, "Verify Join initiated response error"),
    EJNVREQ(1009, "New Join validated request error"),
    EJVVESP(1010, "Verify Join validated response error"),
    EJNCOMP(1011, "New Join completed error"),
    EJFCPJI(1012, "Fcp doJoinInitiate error"),
    EJFDMCB(1013, "Catch exception in FDM callback"),

    //lost
    ELNOSKL(2001, "No support key length"),
    ELNSKAS(2002, "No support key agreement strategy"),
    ELLEADV(2003, "Ble advertise error"),
    ELHADVM(2004, "Hook adv meta exception"),
    ELBADKA(2005, "Invalid kas exception"),
    ELNREPO(2006, "No lost repository"),
    ELHTREX(2007, "Hook trigger exception exception"),
    ELTREWI(2008, "Time rewinds"),
    ELBADJT(2009, "Invalid Join Time exception"),

    // Crypto
    ECNSALG(3001, "No such algorithm"),
    ECBADAP(3002, "Invalid algorithm parameter"),
    ECBADKS(3003, "Invalid key spec"),
    ECPOSNN(3004, "Position is a negative number"),
    ECNSPAD(3005, "No such padding"),
    ECBADKY(3006, "Invalid key"),
    ECBADPD(3007, "Bad padding"),
    ECILBKS(3008, "Illegal block size"),
    ECSZBIG(3009, "Size too large"),
    ECSIGNA(3010, "Signature"),
    ECBADXS(3011, "Invalid x size"),
    ECILXFB(3012, "Illegal first byte of x"),
    ECMODNE(3013, "Mod a negative number"),
    ECNPRIM(3014, "Not a prime"),
    ECNOMSR(3015, "No modular square root found"),
    ECINFIP(3016, "Point is at infinity"),
    ECPXRNG(3017, "Point x out of range"),
    ECPYRNG(3018, "Point y out of range"),
    ECILPNT(3019, "Point is not on curve"),
    ECNOSPO(3020, "Only curves over prime order fields are supported"),
    ECNOSTF(3021, "No support transformation"),
    ECNOSEC(3022, "No support this Elliptic Curve"),

    // Server
    // Join
    ESNOSSL(4001, "No support secure level"),
    ESNOISL(4002, "No implement secure level"),
    ESACCDN(4003, "Accessory denied"),
    ESLOGIC(4004, "Server handle flow error"),
    ESNLMSG(4005, "Fcp message is empty"),
    ESBADFM(4006, "Unknown fcp message"),
    ESVIREQ(4007, "Verify Join initiated request error"),
    ESNIRSP(4008, "New Join initiated response error"),
    ESVVREQ(4009, "Verify Join validated request error"),
    ESNVRSP(4010, "New Join validated response error"),
    ESNOSJV(4011, "No support join version"),

    //OS
    // Ble
    EBLEADV(5001, "Ble Advertiser error"),
    EBLESCA(5002, "Ble Scanner error"),
    EATTCLI(5003, "Gatt Client error"),
    EATTSER(5004, "Gatt Server error"),
    EBTTOFF(5005, "Bluetooth is turned off"),
    EPERDEN(5006, "BluetoothLE Advertise permission denied"),

    // NTP
    EOTHUTC(9001, "UTCUtil unable to parse the requested result"),
    /**
     * At 10000, ELIMIT is the largest code in the list, above every real error block.
     */
    ELIMIT(10000, "Error Limit Number");

    /**
     * The field is package-visible. Code outside the package reads it through getNo.
     */
    int errno;

    String errstr;

    FindingError(int no, String str) {
        this.errno = no;
        this.errstr = str;
    }

    public int getNo() {
        return this.errno;
    }

    public String getStr() {
        return this.errstr;
    }

    /**
     * For example, ENONE prints as FindingError{errno=0, errstr='Success'}.
     */
    @Override
    public String toString() {
        return "FindingError{" +
                "errno=" + errno +
                ", errstr='" + errstr + '\'' +
                '}';
    }
}
