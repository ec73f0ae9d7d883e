/*
 * Builds the init request's parameter map in a fixed insertion order. One form has no sign entry
 * and is the map the sign is computed over; the other adds the sign as the last entry.
 */
package cn.zenbedex.quicklogin.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The init request's parameters, under the same names as the map the sign is computed over.
 */
public class RequestParamsBuilder {
    private static final RequestParamsBuilder instance = new RequestParamsBuilder();

    public static RequestParamsBuilder getInstance() {
        return instance;
    }

    public Map<String, String> build(String partnerCode, String packageSign, String version, String appId, String randoms,
                                     String clientType, String packageName, String bundleId, String sign, String device) {
        // Reuses the sign-less builder, so both maps hold the same keys and values, with the sign
        // going last.
        Map<String, String> params = build(partnerCode, packageSign, version, appId, randoms, clientType, packageName, bundleId, device);
        params.put("sign", sign);
        return params;
    }

    public Map<String, String> build(String partnerCode, String packageSign, String version, String appId, String randoms,
                                     String clientType, String packageName, String bundleId, String device) {
        // LinkedHashMap keeps this insertion order, so iterating the map, as the form body in
        // HttpRequest does, yields the keys in the order below. This order differs from the order
        // of the arguments.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("client", clientType);
        params.put("bundleId", bundleId);
        params.put("packageName", packageName);
        params.put("randoms", randoms);
        params.put("device", device);
        params.put("version", version);
        params.put("packageSign", packageSign);
        params.put("partner_code", partnerCode);
        return params;
    }
}
