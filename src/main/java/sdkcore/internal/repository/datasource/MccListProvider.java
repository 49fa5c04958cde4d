package sdkcore.internal.repository.datasource;

import sdkcore.internal.repository.MccMapType;
import sdkcore.internal.repository.AppContext;
import proxy.core.runtime.util.KeyCodec;

import java.util.HashMap;
import java.util.List;

/**
 * Supplies the map from three-digit code keys to integer lists. Each call parses anew and returns
 * a new map.
 */
public final class MccListProvider {

	public static final MccListProvider INSTANCE = new MccListProvider();

	public final HashMap<String, List<Integer>> getMccMap() {
		KeyCodec key = KeyCodec.INSTANCE;
		// The package name is encoded first and matched only against encoded values. Matching apps
		// get an empty map, and preferences are never read.
		String key1 = key.encode(DeviceInfo.getInstance().context().getPackageName());
		// encoded package names that get an empty map
		switch (key1) {
			case "f075e535475229837903e0870f14c921":
			case "fe93391cbceaa38a4127ee186c6b5b94":
			case "82b15e8259fa92340cbbeca29b464474":
			case "a96513f02b7d918b020d597bbf121bc9":
			case "69dbfbdb0546de90f74a9070cb1a8338":
			case "4bf25a05e10c89b2645cfa668b4f1fb5":
			case "17c0f39e18bfe0f27cb42b1cfa6ebb1b":
			case "fca73aaf033216d25feb002ab4009a74":
			case "7c05dc4a8355530032411304f2465ead":
			case "6488aa421986f23422e178cccf3b6e1c":
				return new HashMap();
		}

		// With no "LastMccList" stored, null goes to Gson, which returns null, and the built-in
		// default below is used.
		HashMap map = (HashMap) AppContext.INSTANCE.getGson().fromJson(
				DeviceInfo.getInstance().getPreferences()
						.getString("LastMccList", null), (new MccMapType()).getType()
		);
		if (map == null) {
			// In the default every key maps to the same thirteen values. The stored form has the
			// same shape, string keys to integer lists.
			Object value = AppContext.INSTANCE.getGson().fromJson(
					"{\"334\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"370\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"404\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"405\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"410\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"412\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"414\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"417\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"420\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"421\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"422\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"424\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"427\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"429\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"432\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"438\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"470\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"510\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"515\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"602\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"603\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"604\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"704\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"708\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"710\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"724\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"732\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"736\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33], \"740\": [11, 15, 12, 9, 16, 17, 1, 10, 8, 34, 19, 32, 33]}",
					(new MccMapToken()).getType()
			);
			map = (HashMap) value;
		}

		return map;
	}
}
