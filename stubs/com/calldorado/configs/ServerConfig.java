// Stand-in for the Calldorado SDK's server-config reply (the SDK and its server are not here): each
// getter answers the value of the reply's JSON under the getter's name, or null (false, -1) when
// the reply has none.
package com.calldorado.configs;

import org.json.JSONObject;

public class ServerConfig {
    private final JSONObject json;

    public ServerConfig(JSONObject json) {
        this.json = json;
    }

    private Object v(String name) {
        return json.isNull(name) ? null : json.opt(name);
    }

    public Integer RU0() {
        return json.has("RU0") ? json.optInt("RU0") : null;
    }

    public Integer cMn() {
        return json.has("cMn") ? json.optInt("cMn") : null;
    }

    public Integer eTk() {
        return json.has("eTk") ? json.optInt("eTk") : null;
    }

    public Boolean ZD0() {
        return json.has("ZD0") ? json.optBoolean("ZD0") : null;
    }

    public int p2B() {
        return json.optInt("p2B", -1);
    }

    public String xkk() {
        return json.optString("xkk", null);
    }

    public String ORK() {
        return json.optString("ORK", null);
    }

    public boolean jq9() {
        return json.optBoolean("jq9");
    }

    public boolean pG() {
        return json.optBoolean("pG");
    }

    public boolean s1C() {
        return json.optBoolean("s1C");
    }

    public int k88() {
        return json.optInt("k88", -1);
    }

    public Object O() {
        return v("O");
    }

    public Object BSm() {
        return v("BSm");
    }

    public Object C5d() {
        return v("C5d");
    }

    public Object DL() {
        return v("DL");
    }

    public Object Elf() {
        return v("Elf");
    }

    public Object ErS() {
        return v("ErS");
    }

    public Object EsC() {
        return v("EsC");
    }

    public Object Fyk() {
        return v("Fyk");
    }

    public Object GTc() {
        return v("GTc");
    }

    public Object IiG() {
        return v("IiG");
    }

    public Object JY() {
        return v("JY");
    }

    public Object Jb0() {
        return v("Jb0");
    }

    public Object KBU() {
        return v("KBU");
    }

    public Object KYC() {
        return v("KYC");
    }

    public Object Klp() {
        return v("Klp");
    }

    public Object Kz() {
        return v("Kz");
    }

    public Object L3() {
        return v("L3");
    }

    public Object L3k() {
        return v("L3k");
    }

    public Object Loe() {
        return v("Loe");
    }

    public Object Lpn() {
        return v("Lpn");
    }

    public Object MCu() {
        return v("MCu");
    }

    public Object PL0() {
        return v("PL0");
    }

    public Object PYM() {
        return v("PYM");
    }

    public Object QT_() {
        return v("QT_");
    }

    public Object Qd() {
        return v("Qd");
    }

    public Object QfC() {
        return v("QfC");
    }

    public Object QlF() {
        return v("QlF");
    }

    public Object R5() {
        return v("R5");
    }

    public Object Rh() {
        return v("Rh");
    }

    public Object RlG() {
        return v("RlG");
    }

    public Object S() {
        return v("S");
    }

    public Object SKv() {
        return v("SKv");
    }

    public Object SSY() {
        return v("SSY");
    }

    public Object STe() {
        return v("STe");
    }

    public Object Sih() {
        return v("Sih");
    }

    public Object TJj() {
        return v("TJj");
    }

    public Object TWQ() {
        return v("TWQ");
    }

    public Object Tzu() {
        return v("Tzu");
    }

    public Object UOd() {
        return v("UOd");
    }

    public Object Ucj() {
        return v("Ucj");
    }

    public Object Uey() {
        return v("Uey");
    }

    public Object Uvd() {
        return v("Uvd");
    }

    public Object W9M() {
        return v("W9M");
    }

    public Object WTR() {
        return v("WTR");
    }

    public Object Wp() {
        return v("Wp");
    }

    public Object YP2() {
        return v("YP2");
    }

    public Object YpZ() {
        return v("YpZ");
    }

    public Object ZE() {
        return v("ZE");
    }

    public Object ZZQ() {
        return v("ZZQ");
    }

    public Object a() {
        return v("a");
    }

    public Object aEq() {
        return v("aEq");
    }

    public Object b9e() {
        return v("b9e");
    }

    public Object bFY() {
        return v("bFY");
    }

    public Object bbI() {
        return v("bbI");
    }

    public Object beA() {
        return v("beA");
    }

    public Object beQ() {
        return v("beQ");
    }

    public Object cWp() {
        return v("cWp");
    }

    public Object dzL() {
        return v("dzL");
    }

    public Object g3h() {
        return v("g3h");
    }

    public Object ht() {
        return v("ht");
    }

    public Object jJK() {
        return v("jJK");
    }

    public Object jmK() {
        return v("jmK");
    }

    public Object kI7() {
        return v("kI7");
    }

    public Object ket() {
        return v("ket");
    }

    public Object nBk() {
        return v("nBk");
    }

    public Object nR() {
        return v("nR");
    }

    public Object nnI() {
        return v("nnI");
    }

    public Object oC3() {
        return v("oC3");
    }

    public Object ohk() {
        return v("ohk");
    }

    public Object pEG() {
        return v("pEG");
    }

    public Object q5l() {
        return v("q5l");
    }

    public Object qlo() {
        return v("qlo");
    }

    public Object rfk() {
        return v("rfk");
    }

    public Object rm_() {
        return v("rm_");
    }

    public Object sZn() {
        return v("sZn");
    }

    public Object tbQ() {
        return v("tbQ");
    }

    public Object txX() {
        return v("txX");
    }

    public Object ugy() {
        return v("ugy");
    }

    public Object vDM() {
        return v("vDM");
    }

    public Object vMW() {
        return v("vMW");
    }

    public Object xG1() {
        return v("xG1");
    }

    public Object y() {
        return v("y");
    }

    public Object yiu() {
        return v("yiu");
    }

    public Object zZ() {
        return v("zZ");
    }

    public Object zvR() {
        return v("zvR");
    }

    public Object qYj() {
        return v("qYj");
    }

    public Object jHI() {
        return v("jHI");
    }

    public Object qRX() {
        return v("qRX");
    }

    public Object Edk() {
        return v("Edk");
    }

    public Object moD() {
        return v("moD");
    }

}
