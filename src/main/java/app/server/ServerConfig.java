/*
 * Builds the server URLs and local config paths the app uses, and maps country codes to display
 * names and flag icons. All fields are static: the static block fills them when the class first
 * loads, from string resources, the app's files directory and MainConfig's last available domain,
 * and instance is the shared object callers go through. Most URL getters read one endpoint
 * resource and pass it to buildUrl, which joins it with the current host and apiPath, so setHost
 * changes every URL built after it. getCountryName and getFlagResource upper-case a code and call
 * lookupCountryResId, which picks either a string id or a mipmap id.
 */
package app.server;

import android.content.Context;

import app.config3.NoBackupFiles;
import app.device.MainConfig;

import kotlin.jvm.internal.Intrinsics;

import com.android.vpn.base.VpnApp;
import com.rabbitvpn.vpn.R;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 配置文件
 */
public final class ServerConfig extends NoBackupFiles {

    /**
     * Read from the api_nickname resource in the static block; the checkNotNullExpressionValue
     * call there throws rather than store null.
     */
    @NotNull
    public static final String nickname;
    /**
     * Taken from the release_admin resource with no null check at load time; the check happens
     * only in getReleaseHost.
     */
    public static final String releaseHost;
    /**
     * Path segment placed between the host and "/v1/" in each URL from buildUrl, and at the start
     * of getAdminCheckPath's result.
     */
    public static final String apiPath;
    /**
     * Absolute path of a "config" entry inside the app's internal files directory, fixed once at
     * class load.
     */
    @NotNull
    public static final String configPath;
    /**
     * Sibling of configPath in the same files directory, named "configNew".
     */
    @NotNull
    public static final String configNewPath;

    /** 请求主机。*/
    @NotNull
    public static String host;
    /**
     * This field initializer comes before the static block in the source, so it runs first. The
     * constructor therefore runs while nickname, apiPath, host and the paths are still null.
     */
    public static final ServerConfig instance = new ServerConfig();

    /**
     * Returns the value fixed at class load; nothing in this class reassigns it afterwards.
     */
    @NotNull
    public final String getNickname() {
        return nickname;
    }

    public final String buildUrl(String parameter) {
        return "https://" + host + '/' + apiPath + "/v1/" + parameter;
    }

    /**
     * The endpoint name comes from the get_announcement_url resource, resolved on each call.
     * checkNotNullExpressionValue throws instead of passing null to buildUrl.
     */
    @NotNull
    public final String getAnnouncementUrl() {
        String string = VpnApp.getAppContext().getString(R.string.get_announcement_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString\u2026ing.get_announcement_url)");
        return this.buildUrl(string);
    }

    /**
     * Replaces the shared static host for all callers. A null argument is rejected by
     * checkNotNullParameter, which throws, so host keeps its previous value.
     */
    public final void setHost(@NotNull String str) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            throw null;
        }
        ServerConfig.host = str;
    }

    /**
     * Returns the path fixed at class load; nothing in this class creates the file or its
     * directory.
     */
    @NotNull
    public final String getConfigNewPath() {
        return ServerConfig.configNewPath;
    }

    /**
     * Unlike buildUrl results, this has no scheme or host. With apiPath P and admin_check_url A it
     * returns "P/v1/A", which getAdminBaseUrl then prefixes.
     */
    @NotNull
    public final String getAdminCheckPath() {
        return apiPath + "/v1/" + VpnApp.getAppContext().getString(R.string.admin_check_url);
    }

    /**
     * Same pattern as the other endpoint getters: the use_url resource is looked up on each call,
     * and buildUrl appends it to the current host and apiPath.
     */
    @NotNull
    public final String getUseUrl() {
        String string = VpnApp.getAppContext().getString(R.string.use_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.use_url)");
        return this.buildUrl(string);
    }

    /**
     * releaseHost was stored without a check, so a missing release_admin value shows up here:
     * checkNotNullExpressionValue throws instead of returning null.
     */
    @NotNull
    public final String getReleaseHost() {
        String str = releaseHost;
        Intrinsics.checkNotNullExpressionValue(str, "RELEASE_URL_HOST");
        return str;
    }

    /**
     * Built from the feedback_url resource. host is read inside buildUrl, so two calls separated
     * by setHost can return different hosts for the same endpoint.
     */
    @NotNull
    public final String getFeedbackUrl() {
        String string = VpnApp.getAppContext().getString(R.string.feedback_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.feedback_url)");
        return this.buildUrl(string);
    }

    /**
     * The gift_url resource is appended after "/v1/" by buildUrl.
     */
    @NotNull
    public final String getGiftUrl() {
        String string = VpnApp.getAppContext().getString(R.string.gift_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.gift_url)");
        return this.buildUrl(string);
    }

    /**
     * Returns the current shared host. It starts as MainConfig's last available domain, captured
     * at class load, and changes only through setHost.
     */
    @NotNull
    public final String getHost() {
        return host;
    }

    /**
     * Built from get_marquee_url. The resource value is used as it stands, so any slashes in it
     * become path separators in the URL.
     */
    @NotNull
    public final String getMarqueeUrl() {
        String string = VpnApp.getAppContext().getString(R.string.get_marquee_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.get_marquee_url)");
        return this.buildUrl(string);
    }

    /**
     * Unlike getAdminBaseUrl, this endpoint goes through buildUrl, so it uses the settable host
     * rather than a fresh MainConfig lookup.
     */
    @NotNull
    public final String getAdminParseIpUrl() {
        String string = VpnApp.getAppContext().getString(R.string.admin_parse_ip);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.admin_parse_ip)");
        return this.buildUrl(string);
    }

    /**
     * The endpoint comes from the server_list_v4 resource, combined with the current host and
     * apiPath by buildUrl.
     */
    @NotNull
    public final String getServerListUrl() {
        String string = VpnApp.getAppContext().getString(R.string.server_list_v4);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.server_list_v4)");
        return this.buildUrl(string);
    }

    /**
     * The setting_url resource is passed to buildUrl; getSettingUrlPath does the same with a
     * separate setting_urlpath resource.
     */
    @NotNull
    public final String getSettingUrl() {
        String string = VpnApp.getAppContext().getString(R.string.setting_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.setting_url)");
        return this.buildUrl(string);
    }

    /**
     * Resolved from smart_connect_url on each call, so a configuration change that alters
     * resources also changes the returned URL.
     */
    @NotNull
    public final String getSmartConnectUrl() {
        String string = VpnApp.getAppContext().getString(R.string.smart_connect_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString\u2026string.smart_connect_url)");
        return this.buildUrl(string);
    }

    /**
     * The endpoint comes from the token_unlogin_url resource and is built by buildUrl like the
     * neighbouring getters.
     */
    @NotNull
    public final String getTokenUnloginUrl() {
        String string = VpnApp.getAppContext().getString(R.string.token_unlogin_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString\u2026string.token_unlogin_url)");
        return this.buildUrl(string);
    }

    /**
     * The update_url resource goes under the same host and apiPath. If getString gives null,
     * checkNotNullExpressionValue throws before any URL is built.
     */
    @NotNull
    public final String getUpdateUrl() {
        String string = VpnApp.getAppContext().getString(R.string.update_url);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.update_url)");
        return this.buildUrl(string);
    }

    /**
     * Returns a full URL, not a bare path: setting_urlpath goes through buildUrl exactly as
     * setting_url does.
     */
    @NotNull
    public final String getSettingUrlPath() {
        String string = VpnApp.getAppContext().getString(R.string.setting_urlpath);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.setting_urlpath)");
        return this.buildUrl(string);
    }

    /**
     * 获取国家全称，找不到时返回原代码。
     */
    @NotNull
    public final String getCountryName(@NotNull Context context, @NotNull String countryCode) {
        // Intrinsics.checkNotNullParameter throws for a null argument, so neither null branch
        // reaches its return.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        if (countryCode == null) {
            Intrinsics.checkNotNullParameter(countryCode, "countryCode");
            throw null;
        }
        // Locale.ROOT keeps the codes' ASCII letters ASCII whatever the device locale, so they match
        // the cases in lookupCountryResId.
        String upperCase = countryCode.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase()");
        // Passing true asks for the name string id rather than the flag. For "de", the upper-cased
        // key "DE" yields R.string.germany, and that string's text for the context's configuration
        // is returned.
        int countryResId = this.lookupCountryResId(upperCase, true);
        if (countryResId != -1) {
            String string = context.getString(countryResId);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(id)");
            countryCode = string;
        }
        // When no id is found, the caller's code comes back in its original case: "xx" returns
        // "xx", not "XX".
        return countryCode;
    }

    @NotNull
    public final String getAdminBaseUrl() {
        return "https://" + MainConfig.getInstance().getLastAvailableDomain() + "/" + this.getAdminCheckPath();
    }

    /**
     * 获取国旗图标资源。
     */
    public final int getFlagResource(@NotNull String countryCode) {
        // checkNotNullParameter throws on null, so a null code never reaches the lookup.
        if (countryCode == null) {
            Intrinsics.checkNotNullParameter(countryCode, "countryCode");
            throw null;
        }
        String upperCase = countryCode.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase()");
        // false selects the mipmap flag id instead of the name string.
        int resId = this.lookupCountryResId(upperCase, false);
        // -1 covers both unknown codes and codes that have only a name, such as "TW", whose flag
        // branch yields -1. Both cases get ic_flag_default, so this method never returns -1.
        if (resId == -1) {
            resId = R.mipmap.ic_flag_default;
        }
        return resId;
    }

    /**
     * Fixed at class load from the files directory and returned unchanged on each call.
     */
    @NotNull
    public final String getConfigPath() {
        return ServerConfig.configPath;
    }

    /**
     * 按国家代码查找资源：full 为 true 时返回名称字符串，否则返回国旗图标；找不到时返回 -1。
     */
    public final int lookupCountryResId(String countryCode, boolean full) {
            // Callers upper-case the key first. Matching here is exact and case-sensitive, so "de"
            // passed in directly falls through to -1.
            int resId;
            // The switch on hashCode jumps to the case for that hash, and the equals check inside
            // each case guards against a different string with the same hash. "AD".hashCode() is
            // 65*31+68 = 2083, so "AD" lands in the first case, while any other string hashing to
            // 2083 breaks out and returns -1.
            switch (countryCode.hashCode()) {
                case 2083: {
                    if (!countryCode.equals("AD")) break;
                    resId = full ? R.string.andorra : R.mipmap.ic_andorra;
                    return resId;
                }
                case 2084: {
                    if (!countryCode.equals("AE")) break;
                    resId = full ? R.string.united_arab_emirates : R.mipmap.ic_united_arab_emirates;
                    return resId;
                }
                case 2091: {
                    if (!countryCode.equals("AL")) break;
                    resId = full ? R.string.albania : R.mipmap.ic_albania;
                    return resId;
                }
                case 2092: {
                    if (!countryCode.equals("AM")) break;
                    resId = full ? R.string.armenia : R.mipmap.ic_armenia;
                    return resId;
                }
                case 2097: {
                    if (!countryCode.equals("AR")) break;
                    resId = full ? R.string.argentina : R.mipmap.ic_argentina;
                    return resId;
                }
                case 2099: {
                    if (!countryCode.equals("AT")) break;
                    resId = full ? R.string.austria : R.mipmap.ic_austria;
                    return resId;
                }
                case 2100: {
                    if (!countryCode.equals("AU")) break;
                    resId = full ? R.string.australia : R.mipmap.ic_australia;
                    return resId;
                }
                case 2102: {
                    if (!countryCode.equals("AW")) break;
                    resId = full ? R.string.aruba : R.mipmap.ic_aruba;
                    return resId;
                }
                case 2111: {
                    if (!countryCode.equals("BA")) break;
                    resId = full ? R.string.bosnia : R.mipmap.ic_bosnia;
                    return resId;
                }
                case 2114: {
                    if (!countryCode.equals("BD")) break;
                    resId = full ? R.string.bangladesh : R.mipmap.ic_bangladesh;
                    return resId;
                }
                case 2115: {
                    if (!countryCode.equals("BE")) break;
                    resId = full ? R.string.belgium : R.mipmap.ic_belgium;
                    return resId;
                }
                case 2117: {
                    if (!countryCode.equals("BG")) break;
                    resId = full ? R.string.bulgaria : R.mipmap.ic_bulgaria;
                    return resId;
                }
                case 2124: {
                    if (!countryCode.equals("BN")) break;
                    resId = full ? R.string.brunei : R.mipmap.ic_brunei;
                    return resId;
                }
                case 2128: {
                    if (!countryCode.equals("BR")) break;
                    resId = full ? R.string.brazil : R.mipmap.ic_brazil;
                    return resId;
                }
                case 2129: {
                    if (!countryCode.equals("BS")) break;
                    resId = full ? R.string.bahamas : R.mipmap.ic_bahamas;
                    return resId;
                }
                case 2130: {
                    if (!countryCode.equals("BT")) break;
                    resId = full ? R.string.bhutan : R.mipmap.ic_bhutan;
                    return resId;
                }
                case 2135: {
                    if (!countryCode.equals("BY")) break;
                    resId = full ? R.string.belarus : R.mipmap.ic_belarus;
                    return resId;
                }
                case 2142: {
                    if (!countryCode.equals("CA")) break;
                    resId = full ? R.string.canada : R.mipmap.ic_canada;
                    return resId;
                }
                case 2149: {
                    if (!countryCode.equals("CH")) break;
                    resId = full ? R.string.switzerland : R.mipmap.ic_switzerland;
                    return resId;
                }
                case 2153: {
                    if (!countryCode.equals("CL")) break;
                    resId = full ? R.string.chile : R.mipmap.ic_chile;
                    return resId;
                }
                case 2155: {
                    if (!countryCode.equals("CN")) break;
                    resId = full ? R.string.china : R.mipmap.ic_china;
                    return resId;
                }
                case 2156: {
                    if (!countryCode.equals("CO")) break;
                    resId = full ? R.string.columbia : R.mipmap.ic_columbia;
                    return resId;
                }
                case 2159: {
                    if (!countryCode.equals("CR")) break;
                    resId = full ? R.string.costarica : R.mipmap.ic_costarica;
                    return resId;
                }
                case 2166: {
                    if (!countryCode.equals("CY")) break;
                    resId = full ? R.string.cyprus : R.mipmap.ic_cyprus;
                    return resId;
                }
                case 2167: {
                    if (!countryCode.equals("CZ")) break;
                    resId = full ? R.string.czechrepublic : R.mipmap.ic_czech_republic;
                    return resId;
                }
                case 2177: {
                    if (!countryCode.equals("DE")) break;
                    resId = full ? R.string.germany : R.mipmap.ic_germany;
                    return resId;
                }
                case 2183: {
                    if (!countryCode.equals("DK")) break;
                    resId = full ? R.string.denmark : R.mipmap.ic_denmark;
                    return resId;
                }
                case 2198: {
                    if (!countryCode.equals("DZ")) break;
                    resId = full ? R.string.algeria : R.mipmap.ic_algeria;
                    return resId;
                }
                case 2206: {
                    if (!countryCode.equals("EC")) break;
                    resId = full ? R.string.ecuador : R.mipmap.ic_ecuador;
                    return resId;
                }
                case 2208: {
                    if (!countryCode.equals("EE")) break;
                    resId = full ? R.string.estonia : R.mipmap.ic_estonia;
                    return resId;
                }
                case 2210: {
                    if (!countryCode.equals("EG")) break;
                    resId = full ? R.string.egypt : R.mipmap.ic_egypt;
                    return resId;
                }
                case 2222: {
                    if (!countryCode.equals("ES")) break;
                    resId = full ? R.string.spain : R.mipmap.ic_spain;
                    return resId;
                }
                // Not a two-letter code: the key "FREE" hashes to 70*31^3+82*31^2+69*31+69 =
                // 2166380 and maps to the free-server name and icon.
                case 2166380: {
                    if (!countryCode.equals("FREE")) break;
                    resId = full ? R.string.free_server : R.mipmap.ic_free_server;
                    return resId;
                }
                case 2243: {
                    if (!countryCode.equals("FI")) break;
                    resId = full ? R.string.finland : R.mipmap.ic_finland;
                    return resId;
                }
                case 2252: {
                    if (!countryCode.equals("FR")) break;
                    resId = full ? R.string.france : R.mipmap.ic_france;
                    return resId;
                }
                // The name comes from R.string.britain and the icon from ic_uk; the two resource
                // names differ from each other and from the key, so edits must find both.
                case 2267: {
                    if (!countryCode.equals("GB")) break;
                    resId = full ? R.string.britain : R.mipmap.ic_uk;
                    return resId;
                }
                case 2270: {
                    if (!countryCode.equals("GE")) break;
                    resId = full ? R.string.georgia : R.mipmap.ic_georgia;
                    return resId;
                }
                case 2283: {
                    if (!countryCode.equals("GR")) break;
                    resId = full ? R.string.greece : R.mipmap.ic_greece;
                    return resId;
                }
                case 2285: {
                    if (!countryCode.equals("GT")) break;
                    resId = full ? R.string.guatemala : R.mipmap.ic_guatemala;
                    return resId;
                }
                case 2307: {
                    if (!countryCode.equals("HK")) break;
                    resId = full ? R.string.hongkong : R.mipmap.ic_hongkong;
                    return resId;
                }
                case 2314: {
                    if (!countryCode.equals("HR")) break;
                    resId = full ? R.string.croatia : R.mipmap.ic_croatia;
                    return resId;
                }
                case 2317: {
                    if (!countryCode.equals("HU")) break;
                    resId = full ? R.string.hungary : R.mipmap.ic_hungary;
                    return resId;
                }
                case 2331: {
                    if (!countryCode.equals("ID")) break;
                    resId = full ? R.string.indonesia : R.mipmap.ic_indonesia;
                    return resId;
                }
                case 2332: {
                    if (!countryCode.equals("IE")) break;
                    resId = full ? R.string.ireland : R.mipmap.ic_ireland;
                    return resId;
                }
                case 2339: {
                    if (!countryCode.equals("IL")) break;
                    resId = full ? R.string.israel : R.mipmap.ic_israel;
                    return resId;
                }
                case 2340: {
                    if (!countryCode.equals("IM")) break;
                    resId = full ? R.string.isleofman : R.mipmap.ic_isleofman;
                    return resId;
                }
                case 2341: {
                    if (!countryCode.equals("IN")) break;
                    resId = full ? R.string.india : R.mipmap.ic_india;
                    return resId;
                }
                case 2346: {
                    if (!countryCode.equals("IS")) break;
                    resId = full ? R.string.iceland : R.mipmap.ic_iceland;
                    return resId;
                }
                case 2347: {
                    if (!countryCode.equals("IT")) break;
                    resId = full ? R.string.italy : R.mipmap.ic_italy;
                    return resId;
                }
                case 2363: {
                    if (!countryCode.equals("JE")) break;
                    resId = full ? R.string.jersey : R.mipmap.ic_jersey;
                    return resId;
                }
                case 2374: {
                    if (!countryCode.equals("JP")) break;
                    resId = full ? R.string.japan : R.mipmap.ic_japan;
                    return resId;
                }
                case 2394: {
                    if (!countryCode.equals("KE")) break;
                    resId = full ? R.string.kenya : R.mipmap.ic_kenya;
                    return resId;
                }
                case 2396: {
                    if (!countryCode.equals("KG")) break;
                    resId = full ? R.string.kyrgyzstan : R.mipmap.ic_kyrgyzstan;
                    return resId;
                }
                case 2397: {
                    if (!countryCode.equals("KH")) break;
                    resId = full ? R.string.cambodia : R.mipmap.ic_cambodia;
                    return resId;
                }
                case 2407: {
                    if (!countryCode.equals("KR")) break;
                    resId = full ? R.string.south_korea : R.mipmap.ic_korea;
                    return resId;
                }
                case 2415: {
                    if (!countryCode.equals("KZ")) break;
                    resId = full ? R.string.kazakhstan : R.mipmap.ic_kazakhstan;
                    return resId;
                }
                case 2421: {
                    if (!countryCode.equals("LA")) break;
                    resId = full ? R.string.laos : R.mipmap.ic_laos;
                    return resId;
                }
                case 2429: {
                    if (!countryCode.equals("LI")) break;
                    resId = full ? R.string.liechtenstein : R.mipmap.ic_liechtenstein;
                    return resId;
                }
                case 2431: {
                    if (!countryCode.equals("LK")) break;
                    resId = full ? R.string.sri_lanka : R.mipmap.ic_sri_lanka;
                    return resId;
                }
                case 2440: {
                    if (!countryCode.equals("LT")) break;
                    resId = full ? R.string.lithuania : R.mipmap.ic_lithuania;
                    return resId;
                }
                case 2441: {
                    if (!countryCode.equals("LU")) break;
                    resId = full ? R.string.luxembourg : R.mipmap.ic_luxembourg;
                    return resId;
                }
                case 2442: {
                    if (!countryCode.equals("LV")) break;
                    resId = full ? R.string.latvia : R.mipmap.ic_latvia;
                    return resId;
                }
                case 2454: {
                    if (!countryCode.equals("MC")) break;
                    resId = full ? R.string.monaco : R.mipmap.ic_monaco;
                    return resId;
                }
                case 2455: {
                    if (!countryCode.equals("MD")) break;
                    resId = full ? R.string.moldova : R.mipmap.ic_moldova;
                    return resId;
                }
                case 2456: {
                    if (!countryCode.equals("ME")) break;
                    resId = full ? R.string.montenegro : R.mipmap.ic_montenegro;
                    return resId;
                }
                case 2462: {
                    if (!countryCode.equals("MK")) break;
                    resId = full ? R.string.macedonia : R.mipmap.ic_macedonia;
                    return resId;
                }
                case 2464: {
                    if (!countryCode.equals("MM")) break;
                    resId = full ? R.string.myanmar : R.mipmap.ic_myanmar;
                    return resId;
                }
                case 2465: {
                    if (!countryCode.equals("MN")) break;
                    resId = full ? R.string.mongolia : R.mipmap.ic_mongolia;
                    return resId;
                }
                case 2466: {
                    if (!countryCode.equals("MO")) break;
                    resId = full ? R.string.macao : R.mipmap.ic_macao;
                    return resId;
                }
                case 2471: {
                    if (!countryCode.equals("MT")) break;
                    resId = full ? R.string.malta : R.mipmap.ic_malta;
                    return resId;
                }
                case 2475: {
                    if (!countryCode.equals("MX")) break;
                    resId = full ? R.string.mexico : R.mipmap.ic_mexico;
                    return resId;
                }
                case 2476: {
                    if (!countryCode.equals("MY")) break;
                    resId = full ? R.string.malaysia : R.mipmap.ic_malaysia;
                    return resId;
                }
                // Alias key: the full word "MEXICO" returns the same ids as "MX".
                case -2024105803: {
                    if (!countryCode.equals("MEXICO")) break;
                    resId = full ? R.string.mexico : R.mipmap.ic_mexico;
                    return resId;
                }
                case 2494: {
                    if (!countryCode.equals("NL")) break;
                    resId = full ? R.string.netherlands : R.mipmap.ic_netherlands;
                    return resId;
                }
                case 2497: {
                    if (!countryCode.equals("NO")) break;
                    resId = full ? R.string.norway : R.mipmap.ic_norway;
                    return resId;
                }
                case 2498: {
                    if (!countryCode.equals("NP")) break;
                    resId = full ? R.string.nepal : R.mipmap.ic_nepal;
                    return resId;
                }
                case 2508: {
                    if (!countryCode.equals("NZ")) break;
                    resId = full ? R.string.newzealand : R.mipmap.ic_new_zealand;
                    return resId;
                }
                case 2545: {
                    if (!countryCode.equals("PA")) break;
                    resId = full ? R.string.panama : R.mipmap.ic_panama;
                    return resId;
                }
                case 2549: {
                    if (!countryCode.equals("PE")) break;
                    resId = full ? R.string.peru : R.mipmap.ic_peru;
                    return resId;
                }
                case 2552: {
                    if (!countryCode.equals("PH")) break;
                    resId = full ? R.string.philippines : R.mipmap.ic_philippines;
                    return resId;
                }
                case 2555: {
                    if (!countryCode.equals("PK")) break;
                    resId = full ? R.string.pakistan : R.mipmap.ic_pakistan;
                    return resId;
                }
                case 2556: {
                    if (!countryCode.equals("PL")) break;
                    resId = full ? R.string.poland : R.mipmap.ic_poland;
                    return resId;
                }
                case 2564: {
                    if (!countryCode.equals("PT")) break;
                    resId = full ? R.string.portugal : R.mipmap.ic_portugal;
                    return resId;
                }
                case 2621: {
                    if (!countryCode.equals("RO")) break;
                    resId = full ? R.string.romania : R.mipmap.ic_romania;
                    return resId;
                }
                case 2625: {
                    if (!countryCode.equals("RS")) break;
                    resId = full ? R.string.serbia : R.mipmap.ic_serbia;
                    return resId;
                }
                case 2627: {
                    if (!countryCode.equals("RU")) break;
                    resId = full ? R.string.russia : R.mipmap.ic_russia;
                    return resId;
                }
                // Another key that is not a country code: "SMART" selects the optimal-location
                // name and icon.
                case 79011241: {
                    if (!countryCode.equals("SMART")) break;
                    resId = full ? R.string.optimal_location : R.mipmap.ic_optimal_server;
                    return resId;
                }
                case 2642: {
                    if (!countryCode.equals("SE")) break;
                    resId = full ? R.string.sweden : R.mipmap.ic_sweden;
                    return resId;
                }
                case 2644: {
                    if (!countryCode.equals("SG")) break;
                    resId = full ? R.string.singapore : R.mipmap.ic_singapore;
                    return resId;
                }
                case 2646: {
                    if (!countryCode.equals("SI")) break;
                    resId = full ? R.string.slovenia : R.mipmap.ic_slovenia;
                    return resId;
                }
                case 2648: {
                    if (!countryCode.equals("SK")) break;
                    resId = full ? R.string.slovakia : R.mipmap.ic_slovakia;
                    return resId;
                }
                case 2676: {
                    if (!countryCode.equals("TH")) break;
                    resId = full ? R.string.thailand : R.mipmap.ic_thailand;
                    return resId;
                }
                case 2686: {
                    if (!countryCode.equals("TR")) break;
                    resId = full ? R.string.turkey : R.mipmap.ic_turkey;
                    return resId;
                }
                // Only a name exists for "TW". With full false this returns -1, which
                // getFlagResource replaces with the default flag.
                case 2691: {
                    if (!countryCode.equals("TW")) break;
                    resId = full ? R.string.taiwan : -1;
                    return resId;
                }
                case 2700: {
                    if (!countryCode.equals("UA")) break;
                    resId = full ? R.string.ukraine : R.mipmap.ic_ukraine;
                    return resId;
                }
                case 2718: {
                    if (!countryCode.equals("US")) break;
                    resId = full ? R.string.america : R.mipmap.ic_america;
                    return resId;
                }
                case 2725: {
                    if (!countryCode.equals("UZ")) break;
                    resId = full ? R.string.uzbekistan : R.mipmap.ic_uzbekistan;
                    return resId;
                }
                case 2735: {
                    if (!countryCode.equals("VE")) break;
                    resId = full ? R.string.venezuela : R.mipmap.ic_venezuela;
                    return resId;
                }
                case 2744: {
                    if (!countryCode.equals("VN")) break;
                    resId = full ? R.string.vietnam : R.mipmap.ic_vietnam;
                    return resId;
                }
                // Case order has no effect on matching: "UY" (hash 2724) sits after larger hashes
                // and still matches.
                case 2724: {
                    if (!countryCode.equals("UY")) break;
                    resId = full ? R.string.uruguay : R.mipmap.ic_uruguay;
                    return resId;
                }
                case 2855: {
                    if (!countryCode.equals("ZA")) break;
                    resId = full ? R.string.south_africa : R.mipmap.ic_south_africa;
                    return resId;
                }
            }
            // Reached when no case hash matches or the equals check fails; -1 is the not-found
            // value that both callers test for.
            return -1;
    }

    static {
        // Runs once, when the class is first loaded, and calls getString on
        // VpnApp.getAppContext(). That context must therefore be usable before anything touches
        // ServerConfig, including instance.
        Context context = VpnApp.getAppContext();
        String string = context.getString(R.string.api_nickname);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApp.context.getString(R.string.api_nickname)");
        // Assigned only after the null check passes, so a missing api_nickname fails class
        // initialization instead of leaving nickname null.
        nickname = string;
        context = VpnApp.getAppContext();
        context.getString(R.string.debug_admin);
        context = VpnApp.getAppContext();
        releaseHost = context.getString(R.string.release_admin);
        context = VpnApp.getAppContext();
        apiPath = context.getString(R.string.path);
        // host is captured from MainConfig once here; later changes in MainConfig reach host only
        // through setHost.
        host = MainConfig.getInstance().getLastAvailableDomain();

        context = VpnApp.getAppContext();
        // Each path is built from the same internal files directory plus a fixed entry name.
        File file = context.getFilesDir();
        Intrinsics.checkNotNullExpressionValue(file, "VpnApp.context.filesDir");
        configPath = file.getAbsolutePath() + "/config";
        context = VpnApp.getAppContext();
        file = context.getFilesDir();
        Intrinsics.checkNotNullExpressionValue(file, "VpnApp.context.filesDir");
        configNewPath = file.getAbsolutePath() + "/configNew";
        context = VpnApp.getAppContext();
        file = context.getFilesDir();
        Intrinsics.checkNotNullExpressionValue(file, "VpnApp.context.filesDir");
        String str = file.getAbsolutePath() + "/configSub";

    }

}
