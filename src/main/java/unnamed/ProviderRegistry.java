/*
 * Static cache of provider settings fetched for an application id, kept in four lists for types 1,
 * 2, 4 and 8. The lookup methods first call load, which refetches only when the id changes or a
 * list is missing. If a load fails they null all lists so the next call retries. Entries are handed out
 * either as array copies or wrapped in a provider object chosen by type. findProvider and
 * findProviderById read the cached lists without loading, under the same lock, so they never see
 * a list that a load is filling or nulling.
 */
package unnamed;

import java.util.Vector;















public final class ProviderRegistry {

    /**
     * Replaced by load and nulled by the synchronized lookups on a failed load. findProvider and
     * findProviderById read these lists under the same lock.
     */
    private static Vector typeOneList;
    private static Vector typeFourList;
    private static Vector typeTwoList;
    private static Vector typeEightList;
    /**
     * The application id whose data the lists currently hold. It is set only after a fetch returns.
     */
    private static String currentAppId;


    private ProviderRegistry() {
    }



    public static synchronized SettingsStore[] getProviders(
        int type,
        final String extraInfo)
        throws MapException
    {
        // Type 3 passes this check but matches no list, so it yields an empty array.
        if ((type < 1) || ((type > 4) && (type != 8))) {
            throw new IllegalArgumentException();
        }
        if (extraInfo == null) {
            throw new MapException("Need extraInfo.");
        }
        try {
            load(extraInfo);
        } catch (MapException e) {
            // Clearing every list forces load to refetch on the next call. A failed load yields an
            // empty array here, not an exception.
            typeOneList = null;
            typeFourList = null;
            typeTwoList = null;
            typeEightList = null;
            return new SettingsStore[0];
        }
        if ((type == 1)
            && (typeOneList != null))
        {
            // The copy keeps callers from changing the cached list, though the SettingsStore
            // objects themselves are shared.
            SettingsStore[] tmpOneList = new SettingsStore[typeOneList.size()];

            typeOneList.copyInto(tmpOneList);
            return tmpOneList;

        } else if ((type == 4)
                   && (typeFourList != null))
        {
            final SettingsStore[] tmpFourList = new SettingsStore[typeFourList.size()];

            typeFourList.copyInto(tmpFourList);
            return tmpFourList;

        } else if ((type == 2)
                   && (typeTwoList != null))
        {
            final SettingsStore[] tmpTwoList = new SettingsStore[typeTwoList.size()];

            typeTwoList.copyInto(tmpTwoList);
            return tmpTwoList;

        } else if ((type == 8)
                   && (typeEightList != null))
        {
            final SettingsStore[] tmpEightList = new SettingsStore[typeEightList.size()];

            typeEightList.copyInto(tmpEightList);
            return tmpEightList;
        }
        return new SettingsStore[0];
    }


    /**
     * Unlike getProviders, a null extraInfo or a failed load returns null instead of throwing.
     * With name null, the first entry of the type's list is used; otherwise it takes the first
     * entry whose name equals name. It returns null when nothing matches or the list is empty.
     * Type 4 is wrapped in RouteEnumerator, type 2 in NavigationProvider, type 1 in
     * MapLayerFactory and type 8 in PoiSearchProvider.
     */
    public static synchronized ServiceRequest getProvider(
        final String name,
        final int type,
        final String extraInfo)
    {
        if ((type < 1) || ((type > 4) && (type != 8))) {
            throw new IllegalArgumentException();
        }
        if (extraInfo == null) {
            return null;
        }
        try {
            load(extraInfo);
        } catch (MapException e) {
            typeOneList = null;
            typeFourList = null;
            typeTwoList = null;
            typeEightList = null;
            return null;
        }
        if (type == 4) {
            if ((typeFourList != null)
                && (typeFourList.size() > 0))
            {
                if (name == null) {
                    return new RouteEnumerator((SettingsStore) typeFourList.elementAt(0));
                }
                for (int i = 0; i < typeFourList.size(); i++) {
                    if (((SettingsStore) typeFourList.elementAt(i)).name.equals(name)) {
                        return new RouteEnumerator((SettingsStore) typeFourList.elementAt(i));
                    }
                }
            }
        } else if (type == 2) {
            if ((typeTwoList != null)
                && (typeTwoList.size() > 0))
            {
                if (name == null) {
                    return new NavigationProvider(
                                        (SettingsStore) typeTwoList.elementAt(0));
                }
                for (int i = 0; i < typeTwoList.size(); i++) {
                    if (((SettingsStore) typeTwoList.elementAt(i)).name.equals(name)) {
                        return new NavigationProvider(
                                            (SettingsStore) typeTwoList.elementAt(i));
                    }
                }
            }
        } else if (type == 1) {
            if ((typeOneList != null)
                && (typeOneList.size() > 0))
            {
                if (name == null) {
                    return new MapLayerFactory(
                                        (SettingsStore) typeOneList.elementAt(0));
                }
                for (int i = 0; i < typeOneList.size(); i++) {
                    if (((SettingsStore) typeOneList.elementAt(i)).name.equals(name)) {
                        return new MapLayerFactory(
                                           (SettingsStore) typeOneList.elementAt(i));
                    }
                }
            }
        } else if (type == 8) {
            if ((typeEightList != null)
                && (typeEightList.size() > 0))
            {
                if (name == null) {
                    return new PoiSearchProvider((SettingsStore) typeEightList.elementAt(0));
                }
                for (int i = 0; i < typeEightList.size(); i++) {
                    if (((SettingsStore) typeEightList.elementAt(i)).name.equals(name)) {
                        return new PoiSearchProvider((SettingsStore) typeEightList.elementAt(i));
                    }
                }
            }
        }
        return null;
    }


    /**
     * Matches by identity, not by name, searching types 4, 2, 1 and 8 in that order. A store not
     * taken from these lists gives null. The method does not load.
     */
    public static synchronized ServiceRequest findProvider(SettingsStore provider) {
        if (provider == null) {
            throw new NullPointerException();
        }
        if ((typeFourList != null)
            && (typeFourList.size() > 0))
        {
            for (int i = 0; i < typeFourList.size(); i++) {
                if (typeFourList.elementAt(i) == provider) {
                    return new RouteEnumerator((SettingsStore) typeFourList.elementAt(i));
                }
            }
        }
        if ((typeTwoList != null)
            && (typeTwoList.size() > 0))
        {
            for (int i = 0; i < typeTwoList.size(); i++) {
                if (typeTwoList.elementAt(i) == provider) {
                    return new NavigationProvider(
                                        (SettingsStore) typeTwoList.elementAt(i));
                }
            }
        }
        if ((typeOneList != null)
            && (typeOneList.size() > 0))
        {
            for (int i = 0; i < typeOneList.size(); i++) {
                if (typeOneList.elementAt(i) == provider) {
                    return new MapLayerFactory(
                                        (SettingsStore) typeOneList.elementAt(i));
                }
            }
        }
        if (typeEightList != null) {
            for (int i = 0; i < typeEightList.size(); i++) {
                if (typeEightList.elementAt(i) == provider) {
                    return new PoiSearchProvider(provider);
                }
            }
        }
        return null;
    }


    private static void load(
        final String appId)
        throws MapException
    {
        // A refetch replaces all four lists with fresh empty vectors for the request to fill.
        // currentAppId is updated only if fetch returns, so a failed fetch is retried on the next
        // call.
        if (!appId.equals(currentAppId)
            || (typeOneList == null)
            || (typeFourList == null)
            || (typeTwoList == null)
            || (typeEightList == null))
        {
            typeOneList = new Vector();
            typeFourList = new Vector();
            typeTwoList = new Vector();
            typeEightList = new Vector();
            // The request fills the lists it is given; the argument order decides which list
            // receives which provider type.
            new BlockingRequest().fetch(
                     15,
                     typeOneList,
                     typeFourList,
                     typeTwoList,
                     typeEightList,
                     appId);

            currentAppId = appId;
        }
    }


    /**
     * Searches only the type 1 list by id and returns the first match; any other type gives null.
     * Nothing is loaded here, so results depend on an earlier lookup having filled the cache.
     */
    public static synchronized SettingsStore findProviderById(
        final int id,
        final int type)
    {
        SettingsStore provider = null;

        if ((type == 1)
            && (typeOneList != null)
            && (typeOneList.size() > 0))
        {
            for (int i = 0; i < typeOneList.size(); i++) {
                provider = (SettingsStore) typeOneList.elementAt(i);
                if (provider.id == id) {
                    return provider;
                }
            }
        }
        return null;
    }
}
