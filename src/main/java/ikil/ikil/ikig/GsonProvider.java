/*
 * Provides two lazily built Gson instances and the two readers that make the second one lenient.
 * plainGson is a default Gson. gsonWithAdapters adds LenientBooleanAdapter for boolean and
 * ServersDeserializer for AllServers2, and that deserializer parses with plainGson so it never
 * calls itself. A server list read through gsonWithAdapters comes back with every city split into
 * one entry per server and premium cities flagged. Each Lazy builds its instance once, on the
 * first getValue().
 */
package ikil.ikil.ikig;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.miderex.sdk.connection.model.AllServers2;
import com.miderex.sdk.connection.model.CityWithOneServerVo;
import com.miderex.sdk.connection.model.ServersList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class GsonProvider {

    public static final Companion Companion = new Companion();
    public static final Lazy<Gson> plainGson = LazyKt.lazy(PlainGsonFactory.INSTANCE);
    /**
     * Building this instance reads plainGson inside AdaptedGsonFactory, so the plain instance is
     * created no later than this one.
     */
    public static final Lazy<Gson> gsonWithAdapters = LazyKt.lazy(AdaptedGsonFactory.INSTANCE);

    /**
     * Reads "true"/"false" strings and the numbers 1/0 as booleans; anything else gives null.
     */
    public static final class LenientBooleanAdapter implements JsonDeserializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Boolean result = null;
            String text = null;
            // getAsString can throw, for example on a JSON object, and the catch leaves text null
            // so the numeric check still runs.
            try {
                text = json.getAsString();
            } catch (Exception e) {
            }
            // The text match is exact and case-sensitive: the string "true" and JSON true both
            // give TRUE, but "True" falls through to the number check.
            if ("false".equals(text)) {
                result = Boolean.FALSE;
            } else if ("true".equals(text)) {
                result = Boolean.TRUE;
            } else {
                Integer number = null;
                // getAsInt throws on non-numeric text such as "yes", and the catch leaves number
                // null, which ends in a null result.
                try {
                    number = json.getAsInt();
                } catch (Exception e) {
                }
                // Only 0 and 1 map: 0 gives FALSE, 1 gives TRUE, and any other integer such as 2
                // leaves the result null. For example, the string "1" fails both text checks,
                // parses to 1 and returns TRUE.
                if (number == null || number.intValue() != 0) {
                    if (number != null && number.intValue() == 1) {
                        result = Boolean.TRUE;
                    }
                } else {
                    result = Boolean.FALSE;
                }
            }
            return result;
        }
    }

    /**
     * Parses the server lists and splits every city into one entry per server.
     */
    public static final class ServersDeserializer implements JsonDeserializer<AllServers2> {

        /**
         * This must be a Gson without this deserializer registered, and AdaptedGsonFactory passes
         * plainGson.
         */
        public final Gson originalGson;

        public ServersDeserializer(Gson originalGson) {
            this.originalGson = originalGson;
        }

        @Override
        public AllServers2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // message supplier, created but never logged
            new ServersOriginalLogMessage(json);
            // The element is turned back into text and parsed with originalGson, so cities and
            // categories are read by plain reflection. A null from this parse is returned as null.
            AllServers2 jsonFun = originalGson.fromJson(json.toString(), new ServersTypeToken().getType());

            if (jsonFun == null) {
                return null;
            } else {
                // Premium cities are flagged first because the split copies below take isPremium()
                // from their city, so premium copies come out true whatever the JSON said.
                Iterable<CityWithOneServerVo> premiumCities = jsonFun.getPremiumServers();
                if (premiumCities != null) {
                    for (CityWithOneServerVo it : premiumCities) {
                        it.setPremium(true);
                    }
                }

                // Each normal city is split into one copy per server. For example, a city with
                // servers A and B becomes two entries sharing its id, name, nation, abbreviation
                // and speed-test path, one holding [A] and the other [B].
                Iterable<CityWithOneServerVo> normalCities = jsonFun.getNormalServers();
                ArrayList<CityWithOneServerVo> normalServers;
                if (normalCities != null) {
                    normalServers = new ArrayList<>();
                    for (CityWithOneServerVo it : normalCities) {
                        Iterable<ServersList.Server> serversList = it.getServersList();
                        List<CityWithOneServerVo> perServer;
                        if (serversList != null) {
                            // The initial capacity is the list's size when it is a Collection and
                            // 10 otherwise; this only sizes the buffer.
                            ArrayList<CityWithOneServerVo> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serversList, 10));
                            perServer = mapped;
                            for (ServersList.Server server : serversList) {
                                mapped.add(new CityWithOneServerVo(it.getCityId(),
                                        CollectionsKt.listOf(new ServersList.Server[]{server}), it.getCityName(), it.getNation(),
                                        it.getAbbreviation(), it.getSpeedTestFilePath(), it.isPremium()));
                            }
                        } else {
                            // A city whose server list is null contributes no entries, so it drops
                            // out of the output.
                            perServer = CollectionsKt.emptyList();
                        }
                        CollectionsKt.addAll(normalServers, perServer);
                    }
                } else {
                    // A missing category stays null rather than becoming an empty list.
                    normalServers = null;
                }

                // Premium cities are split the same way, and their copies inherit the flag set by
                // the first loop.
                Iterable<CityWithOneServerVo> premiumCitiesToSplit = jsonFun.getPremiumServers();
                ArrayList<CityWithOneServerVo> premiumServers;
                if (premiumCitiesToSplit != null) {
                    premiumServers = new ArrayList<>();
                    for (CityWithOneServerVo it : premiumCitiesToSplit) {
                        Iterable<ServersList.Server> serversList = it.getServersList();
                        List<CityWithOneServerVo> perServer;
                        if (serversList != null) {
                            ArrayList<CityWithOneServerVo> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serversList, 10));
                            perServer = mapped;
                            for (ServersList.Server server : serversList) {
                                mapped.add(new CityWithOneServerVo(it.getCityId(),
                                        CollectionsKt.listOf(new ServersList.Server[]{server}), it.getCityName(), it.getNation(),
                                        it.getAbbreviation(), it.getSpeedTestFilePath(), it.isPremium()));
                            }
                        } else {
                            perServer = CollectionsKt.emptyList();
                        }
                        CollectionsKt.addAll(premiumServers, perServer);
                    }
                } else {
                    premiumServers = null;
                }

                // Ads cities are split the same way and keep whatever premium value they were
                // parsed with.
                Iterable<CityWithOneServerVo> adsCities = jsonFun.getAdsServers();
                ArrayList<CityWithOneServerVo> adsServers;
                if (adsCities != null) {
                    adsServers = new ArrayList<>();
                    for (CityWithOneServerVo it : adsCities) {
                        Iterable<ServersList.Server> serversList = it.getServersList();
                        List<CityWithOneServerVo> perServer;
                        if (serversList != null) {
                            ArrayList<CityWithOneServerVo> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(serversList, 10));
                            perServer = mapped;
                            for (ServersList.Server server : serversList) {
                                mapped.add(new CityWithOneServerVo(it.getCityId(),
                                        CollectionsKt.listOf(new ServersList.Server[]{server}), it.getCityName(), it.getNation(),
                                        it.getAbbreviation(), it.getSpeedTestFilePath(), it.isPremium()));
                            }
                        } else {
                            perServer = CollectionsKt.emptyList();
                        }
                        CollectionsKt.addAll(adsServers, perServer);
                    }
                } else {
                    adsServers = null;
                }

                // code, port, mcc and time pass through unchanged, and only the three server lists
                // are replaced by their split forms.
                AllServers2 result = new AllServers2(
                        jsonFun.getCode(),
                        jsonFun.getPort(),
                        normalServers,
                        premiumServers,
                        adsServers,
                        jsonFun.getMcc(),
                        jsonFun.getTime());
                // message supplier, created but never logged
                new ServersLogMessage(result);
                return result;
            }
        }
    }

    public static final class Companion {
    }
}
