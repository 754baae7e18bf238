/*
 * Collects local network state for an Android app. It lists the interfaces that are up and not
 * loopback, finds the one holding the Wi-Fi IPv4 address, picks a host address from it, and sorts
 * the active network into a small integer code. The connectivity and Wi-Fi services are fetched by
 * reflectively invoking a Context method whose names are built at runtime. getLocalIpAddress calls
 * getUpInterfaces, checks the active network, then tries findWifiInterface (fed by
 * getWifiIpBytes), falls back to findInet4Interface, and ends with selectInet4Address.
 * onNetworkChanged shares lastNetworkType and the listener set, and checked failures are rethrown
 * unchecked through sneakyThrow.
 */
package com.lanrilor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.lanrilor.core.NetworkInterfaceInfo;

import config.NetworkOverride;

import app.util.Logger2;

import loader.BitSource;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import loader.MessageDecoder;
import app.loader.MethodLoader;
import app.loader.ReflectHelper;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import loader.SeedProvider;
import loader.StringDecoder;
import app.loader.StringTables;
import loader.TextCipher;
import app.loader.TextCodec;
import app.loader.Transform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The class is abstract and every member is static, so it works as a namespace and is never
 * instantiated directly.
 */
public abstract class NetworkUtils {

    /**
     * Holds the last code recorded by onNetworkChanged. It starts at 0, and that method handles 0
     * in the same branch as the no-usable-network code 4.
     */
    private static int lastNetworkType;

    /**
     * Registered listeners. onNetworkChanged reads this set only while holding the NetworkUtils
     * class lock, and it iterates a copy.
     */
    private static Set listeners = new HashSet();
    /**
     * The value isNetworkConnected returns while NetworkOverride is enabled. It starts true, and
     * no code in this class assigns it.
     */
    private static boolean fallbackConnected = true;

    /**
     * Returns the interfaces that are up and hold no loopback address. If enumeration or isUp
     * throws, the scan stops and the interfaces gathered so far are returned, so the result is
     * never null.
     */
    public static List getUpInterfaces() {
        Logger2.verbose("", "");
        List list = new ArrayList();
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
                // The loopback test runs first, so an up loopback interface is still dropped. isUp
                // may throw SocketException, which the catch below turns into an early end.
                if (!hasLoopbackAddress(networkInterface) && networkInterface.isUp()) {
                    list.add(networkInterface);
                }
            }
        } catch (Exception e) {
            Logger2.error("", "", e);
        } finally {
            Logger2.verbose("", "");
        }
        return list;
    }

    /**
     * Compares the Wi-Fi IPv4 bytes from getWifiIpBytes with each interface's addresses and
     * returns the first interface holding an equal Inet4Address. It returns null when the Wi-Fi
     * address is unknown or nothing matches.
     */
    public static NetworkInterface findWifiInterface(Context context, List list) throws Throwable {
        byte[] wifiIpBytes = getWifiIpBytes(context);
        if (wifiIpBytes == null) {
            Logger2.debug("", "");
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            NetworkInterface networkInterface = (NetworkInterface) it.next();
            List addresses = Collections.list(networkInterface.getInetAddresses());
            // Interfaces that have no addresses are skipped.
            if (addresses != null && addresses.size() != 0) {
                Iterator it2 = addresses.iterator();
                while (it2.hasNext()) {
                    InetAddress inetAddress = (InetAddress) it2.next();
                    Logger2.debug("", "");
                    // Only IPv4 addresses are compared. Arrays.equals is length-sensitive, so a
                    // match needs the Wi-Fi bytes to be exactly the four network-order bytes that
                    // getAddress returns.
                    if ((inetAddress instanceof Inet4Address) && Arrays.equals(inetAddress.getAddress(), wifiIpBytes)) {
                        Logger2.debug("", "");
                        return networkInterface;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the Wi-Fi interface's host address as text. It returns null when no interface is up
     * or the active network is missing or disconnected. Any throwable, reflective ones included,
     * reaches the caller unchecked.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            List interfaceInfos = new ArrayList();
            // Each cursor char picks a Transform. Its keyOf value minus (key XOR position) is
            // decoded into the array, building the service-name argument. The array caps it at 12
            // chars.
            short serviceKey = (short) (KeyCache.nextKey() ^ 0xffffa738);
            int[] serviceChars = new int[12];
            CharCursor serviceCursor = new CharCursor("");
            int serviceLength = 0;
            while (serviceCursor.hasNext()) {
                int nextChar = serviceCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                serviceChars[serviceLength] = transform.decode(transform.keyOf(nextChar) - (serviceKey ^ serviceLength));
                serviceLength++;
            }
            Object[] arguments = {new String(serviceChars, 0, serviceLength)};
            // The context class and its single parameter type are resolved by name, so getMethod
            // can find the lookup method.
            Class<?> contextClass = Class.forName(TextCodec.decode("",
                    (short) (KeyState.nextKey() ^ 0x3639), (short) (KeyState.nextKey() ^ 0x42a0)));
            Class[] parameterTypes = {Class.forName(StringTables.shiftDecode("",
                    (short) (SecureSeed.nextKey() ^ 0xffffccb6)))};
            // The scheme is the same, but the per-char offset is position*step XOR key, so each
            // char's decoding depends on its index.
            short nameKey = (short) (SecureEntropy.nextKey() ^ 0xffffc263);
            short nameStep = (short) (SecureEntropy.nextKey() ^ 0xffffd247);
            int[] nameChars = new int[16];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int nextChar = nameCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                nameChars[nameLength] = transform.decode(transform.keyOf(nextChar) - (nameLength * nameStep ^ nameKey));
                nameLength++;
            }
            // The connectivity service is looked up reflectively on the context
            Method method = contextClass.getMethod(new String(nameChars, 0, nameLength), parameterTypes);
            Object service;
            try {
                method.setAccessible(true);
                service = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the original failure reaches the catch at the
                // end, which rethrows it unchecked.
                throw e.getCause();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) service;
            // The interface list is taken once and reused for the empty check and for the Wi-Fi
            // search, so both see the same snapshot.
            List upInterfaces = getUpInterfaces();
            boolean noInterfaces = upInterfaces.isEmpty();
            short messageKey = (short) (SecureEntropy.nextKey() ^ 0xffffbb1f);
            short messageStep = (short) (SecureEntropy.nextKey() ^ 0xffff9b24);
            int[] messageChars = new int[77];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int nextChar = messageCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                int key = transform.keyOf(nextChar);
                short[] table = StringTables.table;
                // Java precedence makes this table[i % length] XOR (key + key + i*step), with
                // keyOf added afterwards. The table entry is chosen by position modulo the table
                // length.
                messageChars[messageLength] = transform.decode((table[messageLength % table.length] ^ messageKey + messageKey + messageLength * messageStep) + key);
                messageLength++;
            }
            String noNetworkMessage = new String(messageChars, 0, messageLength);
            short tagKey = (short) (SecureEntropy.nextKey() ^ 0xffff9e6a);
            int[] tagChars = new int[14];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            while (tagCursor.hasNext()) {
                int nextChar = tagCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                // The offset is twice the key plus the position, so it grows by one per char.
                tagChars[tagLength] = transform.decode(tagKey + tagKey + tagLength + transform.keyOf(nextChar));
                tagLength++;
            }
            String tag = new String(tagChars, 0, tagLength);
            String hostAddress = null;
            // An empty interface list returns null before the active network is examined, with the
            // same log text as the disconnected case below.
            if (noInterfaces) {
                Logger2.verbose(tag, noNetworkMessage);
                return null;
            }
            // getActiveNetworkInfo can return null. isDisconnected treats null as disconnected, so
            // getType below never runs on null.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (isDisconnected(activeNetworkInfo)) {
                Logger2.verbose(tag, noNetworkMessage);
                return null;
            }
            int type = activeNetworkInfo.getType();
            Logger2.verbose(tag,
                    StringDecoder.decodePair("", (short) (EntropyGenerator.nextKey() ^ 0x3d52),
                    (short) (EntropyGenerator.nextKey() ^ 0x6b66)) + type);
            // Only the types accepted by isWifiType add an entry. For any other type
            // interfaceInfos stays empty, the loop below does nothing, and hostAddress stays null.
            if (isWifiType(type)) {
                NetworkInterface networkInterface = findWifiInterface(context, upInterfaces);
                short foundKey = (short) (SecureSeed.nextKey() ^ 0xffffaa98);
                int[] foundChars = new int[38];
                CharCursor foundCursor = new CharCursor("");
                int foundLength = 0;
                while (foundCursor.hasNext()) {
                    int nextChar = foundCursor.nextChar();
                    Transform transform = Transform.forCode(nextChar);
                    foundChars[foundLength] = transform.decode(foundKey + foundKey + foundKey + foundLength + transform.keyOf(nextChar));
                    foundLength++;
                }
                Logger2.debug(tag, new String(foundChars, 0, foundLength));
                // When the Wi-Fi address is unknown or unmatched, this falls back to the first
                // interface with IPv4, or else the first up interface. upInterfaces was checked
                // non-empty above, so get(0) there cannot fail.
                if (networkInterface == null) {
                    short fallbackKey = (short) (KeyCache.nextKey() ^ 0xffffaa80);
                    int[] fallbackChars = new int[70];
                    CharCursor fallbackCursor = new CharCursor("");
                    int fallbackLength = 0;
                    while (fallbackCursor.hasNext()) {
                        int nextChar = fallbackCursor.nextChar();
                        Transform transform = Transform.forCode(nextChar);
                        fallbackChars[fallbackLength] = transform.decode(fallbackKey + fallbackLength + transform.keyOf(nextChar));
                        fallbackLength++;
                    }
                    Logger2.debug(tag, new String(fallbackChars, 0, fallbackLength));
                    networkInterface = findInet4Interface(upInterfaces);
                }
                interfaceInfos.add(new NetworkInterfaceInfo(networkInterface, 6));
            }
            ArrayList addresses = null;
            // Each pass refreshes addresses only when the entry has an interface. hostAddress is
            // overwritten only by a non-null pick, so the last entry yielding an address wins.
            for (NetworkInterfaceInfo info : (List<NetworkInterfaceInfo>) interfaceInfos) {
                if (info.getNetworkInterface() != null) {
                    addresses = Collections.list(info.getNetworkInterface().getInetAddresses());
                }
                if (interfaceInfos.size() > 0) {
                    // selectInet4Address returns null for null or empty addresses, which leaves
                    // hostAddress unchanged.
                    InetAddress address = selectInet4Address(addresses);
                    if (address != null) {
                        hostAddress = address.getHostAddress();
                    }
                }
            }
            if (hostAddress != null) {
                return hostAddress;
            }
            // When no address was found, including every non-Wi-Fi type, this returns the string
            // produced by ReflectHelper.decodeStr instead of null.
            return ReflectHelper.decodeStr("", (short) (LazyRandom.nextKey() ^ 0xfffffdab), (short) (LazyRandom.nextKey() ^ 0xfffff456));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static InetAddress selectInet4Address(List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            InetAddress inetAddress = (InetAddress) it.next();
            if (inetAddress instanceof Inet4Address) {
                return inetAddress;
            }
        }
        return (InetAddress) list.get(0);
    }

    /**
     * Gives the same result as resolveNetworkType; onNetworkChanged calls this entry point.
     */
    public static int getNetworkType(Context context) {
        return resolveNetworkType(context);
    }

    /**
     * Sorts the active network into a code. Validated Wi-Fi gives 1, validated non-roaming
     * cellular 2, and validated roaming cellular 3. Anything else gives 4, including no active
     * network or null capabilities. A denied capabilities read gives 5 and a denied active-network
     * read gives 6. For example, Wi-Fi that is not yet validated gives 4.
     */
    public static int resolveNetworkType(Context context) {
        try {
            String tag = StringDecoder.decodeSingle("", (short) (BitSource.nextKey() ^ 0xffffc3c6));
            String svcName = MethodLoader.decodeString("", (short) (EntropyGenerator.nextKey() ^ 0x636f),
                    (short) (EntropyGenerator.nextKey() ^ 0x43b1));
            short classKey = (short) (BitSource.nextKey() ^ 0xffffb141);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int nextChar = classCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                // Here twice the key plus the position is subtracted from each keyOf value.
                classChars[classLength] = transform.decode(transform.keyOf(nextChar) - (classKey + classKey + classLength));
                classLength++;
            }
            Class<?> forName = Class.forName(new String(classChars, 0, classLength));
            short parameterKey = (short) (SecureSeed.nextKey() ^ 0xffffdc74);
            int[] parameterChars = new int[16];
            CharCursor parameterCursor = new CharCursor("");
            int parameterLength = 0;
            while (parameterCursor.hasNext()) {
                int nextChar = parameterCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                int key = transform.keyOf(nextChar);
                short[] table = StringTables.table;
                // The offset is table entry XOR (key + key + position), added to keyOf, as in
                // getLocalIpAddress.
                parameterChars[parameterLength] = transform.decode((table[parameterLength % table.length] ^ parameterKey + parameterKey + parameterLength) + key);
                parameterLength++;
            }
            Class[] clsArr = {Class.forName(new String(parameterChars, 0, parameterLength))};
            Object[] objArr = {svcName};
            // The method is looked up with the single resolved parameter type and invoked on
            // context with svcName as its only argument.
            Method method = forName.getMethod(StringTables.offsetDecode("", (short) (KeyCache.nextKey() ^ 0xffffb310)), clsArr);
            Object service;
            try {
                method.setAccessible(true);
                service = method.invoke(context, objArr);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) service;
            Network activeNetwork;
            try {
                // getActiveNetwork needs the ACCESS_NETWORK_STATE permission. A SecurityException
                // is logged with its text and mapped to 6 instead of propagating.
                activeNetwork = connectivityManager.getActiveNetwork();
            } catch (SecurityException e) {
                StringBuilder builder = new StringBuilder();
                short messageKey = (short) (SecureEntropy.nextKey() ^ 0xffffca6d);
                short messageOffset = (short) (SecureEntropy.nextKey() ^ 0xffff89bd);
                int[] messageChars = new int[49];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int nextChar = messageCursor.nextChar();
                    Transform transform = Transform.forCode(nextChar);
                    messageChars[messageLength] = transform.decode(messageKey + messageLength + transform.keyOf(nextChar) + messageOffset);
                    messageLength++;
                }
                Logger2.warn(tag, builder.append(new String(messageChars, 0, messageLength)).append(e).toString());
                return 6;
            }
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities;
                try {
                    // A SecurityException here maps to 5, distinct from the 6 above, so callers
                    // can tell which of the two calls was denied.
                    networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                } catch (SecurityException e) {
                    Logger2.warn(tag,
                            TextCipher.decode("",
                            (short) (KeyState.nextKey() ^ 0x3aca), (short) (KeyState.nextKey() ^ 0x6f18)) + e);
                    return 5;
                }
                if (networkCapabilities != null) {
                    // Transport 1 is TRANSPORT_WIFI and capability 16 is NET_CAPABILITY_VALIDATED.
                    // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular
                    // transports gets 1.
                    if (networkCapabilities.hasTransport(1) && networkCapabilities.hasCapability(16)) {
                        return 1;
                    }
                    if (networkCapabilities.hasTransport(0) && networkCapabilities.hasCapability(16)) {
                        // Transport 0 is TRANSPORT_CELLULAR and capability 18 is
                        // NET_CAPABILITY_NOT_ROAMING. Validated cellular that is not roaming gives
                        // 2; roaming gives 3.
                        return (networkCapabilities.hasCapability(18) ? 2 : 3);
                    }
                }
            }
            // Reached when there is no active network, the capabilities are null, or the network
            // is neither validated Wi-Fi nor validated cellular.
            return 4;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the first interface holding an IPv4 address, or else the first interface in the
     * list. The list must be non-empty, or get(0) throws IndexOutOfBoundsException.
     */
    private static NetworkInterface findInet4Interface(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            NetworkInterface ni = (NetworkInterface) it.next();
            List addrs = Collections.list(ni.getInetAddresses());
            if (addrs.size() != 0) {
                Iterator it2 = addrs.iterator();
                while (it2.hasNext()) {
                    InetAddress addr = (InetAddress) it2.next();
                    if (addr instanceof Inet4Address) {
                        return ni;
                    }
                }
            }
        }
        return (NetworkInterface) list.get(0);
    }

    /**
     * Reads the Wi-Fi connection's IPv4 address through a reflectively obtained WifiManager and
     * returns it as big-endian bytes. A failure at any step is logged and yields null rather than
     * throwing.
     */
    private static byte[] getWifiIpBytes(Context context) throws Throwable {
        String tag = ReflectHelper.decodeShifted("", (short) (EntropyGenerator.nextKey() ^ 0x36bc));
        String startMessage = StringDecoder.decodeShifted("",
                (short) (LazyRandom.nextKey() ^ 0xffffff5c));
        try {
            // Even the first debug log is guarded; if logging throws, the method returns null.
            Logger2.debug(tag, startMessage);
        } catch (Exception e) {
            Logger2.error(tag, MessageDecoder.decode("", (short) (EntropyGenerator.nextKey() ^ 0x373d)), e);
            return null;
        }
        String serviceName = TextCodec.decode("", (short) (KeyState.nextKey() ^ 0x4a5a), (short) (KeyState.nextKey() ^ 0x27f2));
        String contextClassName = StringTables.shiftDecode("", (short) (KeyCache.nextKey() ^ 0xffff9dc3));
        Class contextClass;
        try {
            contextClass = Class.forName(contextClassName);
        } catch (Exception e) {
            Logger2.error(tag, MessageDecoder.decode("", (short) (EntropyGenerator.nextKey() ^ 0x373d)), e);
            return null;
        }
        short parameterKey = (short) (SecureEntropy.nextKey() ^ 0xffff8cbe);
        short parameterStep = (short) (SecureEntropy.nextKey() ^ 0xffffe384);
        int[] parameterChars = new int[16];
        CharCursor parameterCursor = new CharCursor("");
        int parameterLength = 0;
        while (parameterCursor.hasNext()) {
            int nextChar = parameterCursor.nextChar();
            Transform transform = Transform.forCode(nextChar);
            // Same position*step XOR key offset as the method-name decoding in getLocalIpAddress.
            parameterChars[parameterLength] = transform.decode(transform.keyOf(nextChar) - (parameterLength * parameterStep ^ parameterKey));
            parameterLength++;
        }
        Class[] clsArr = new Class[1];
        String parameterClassName = new String(parameterChars, 0, parameterLength);
        Object[] objArr;
        try {
            clsArr[0] = Class.forName(parameterClassName);
            objArr = new Object[]{serviceName};
        } catch (Exception e) {
            Logger2.error(tag, MessageDecoder.decode("", (short) (EntropyGenerator.nextKey() ^ 0x373d)), e);
            return null;
        }
        String methodName = MethodLoader.decodeName("", (short) (SecureSeed.nextKey() ^ 0xffff91bf),
                (short) (SecureSeed.nextKey() ^ 0xffff8f6a));
        int ipAddress;
        try {
            Method method = contextClass.getMethod(methodName, clsArr);
            Object service;
            try {
                method.setAccessible(true);
                service = method.invoke(context, objArr);
            } catch (InvocationTargetException e) {
                // An Exception cause is caught by the enclosing catch and becomes a logged null.
                // Only an Error cause escapes, which is why the method declares Throwable.
                throw e.getCause();
            }
            // If getConnectionInfo returns null, the resulting NullPointerException is handled by
            // the catch below like any other failure.
            ipAddress = ((WifiManager) service).getConnectionInfo().getIpAddress();
        } catch (Exception e) {
            Logger2.error(tag, MessageDecoder.decode("", (short) (EntropyGenerator.nextKey() ^ 0x373d)), e);
            return null;
        }
        // WifiInfo reports 0 when there is no IPv4 address, so this returns null and
        // findWifiInterface returns null as well.
        if (ipAddress == 0) {
            short noAddressKey = (short) (SecureEntropy.nextKey() ^ 0xffffb73e);
            int[] noAddressChars = new int[59];
            CharCursor noAddressCursor = new CharCursor("");
            int noAddressLength = 0;
            while (noAddressCursor.hasNext()) {
                int nextChar = noAddressCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                noAddressChars[noAddressLength] = transform.decode(noAddressKey + noAddressKey + noAddressLength + transform.keyOf(nextChar));
                noAddressLength++;
            }
            String noAddressMessage = new String(noAddressChars, 0, noAddressLength);
            try {
                Logger2.debug(tag, noAddressMessage);
            } catch (Exception e) {
                Logger2.error(tag, MessageDecoder.decode("", (short) (EntropyGenerator.nextKey() ^ 0x373d)), e);
            }
            return null;
        }
        // WifiInfo reports the address in little-endian order
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            String reverseMessage = StringDecoder.decodePair("",
                    (short) (KeyState.nextKey() ^ 0x63a9), (short) (KeyState.nextKey() ^ 0x5798));
            try {
                Logger2.debug(tag, reverseMessage);
                ipAddress = Integer.reverseBytes(ipAddress);
            } catch (Exception e) {
                Logger2.error(tag, MessageDecoder.decode("", (short) (EntropyGenerator.nextKey() ^ 0x373d)), e);
                return null;
            }
        }
        try {
            return BigInteger.valueOf(ipAddress).toByteArray();
        } catch (Exception e) {
            Logger2.error(tag, MessageDecoder.decode("", (short) (EntropyGenerator.nextKey() ^ 0x373d)), e);
            return null;
        }
    }

    /**
     * Returns true as soon as any one address is loopback. An interface with no addresses counts
     * as not loopback.
     */
    private static boolean hasLoopbackAddress(NetworkInterface networkInterface) {
        Enumeration inetAddresses = networkInterface.getInetAddresses();
        while (inetAddresses.hasMoreElements()) {
            if (((InetAddress) inetAddresses.nextElement()).isLoopbackAddress()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the active network is connected; null network info gives false. While
     * NetworkOverride is enabled, the system query is skipped and fallbackConnected is returned.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            if (NetworkOverride.isEnabled()) {
                return fallbackConnected;
            }
            short serviceKey = (short) (LazyRandom.nextKey() ^ 0xffffadd0);
            int[] serviceChars = new int[12];
            CharCursor serviceCursor = new CharCursor("");
            int serviceLength = 0;
            while (serviceCursor.hasNext()) {
                int nextChar = serviceCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                // The offset is the key plus the position, added to keyOf.
                serviceChars[serviceLength] = transform.decode(serviceKey + serviceLength + transform.keyOf(nextChar));
                serviceLength++;
            }
            String svcName = new String(serviceChars, 0, serviceLength);
            Class<?> contextClass = Class.forName(ReflectHelper.decodeStr("", (short) (KeyState.nextKey() ^ 0x63b5),
                    (short) (KeyState.nextKey() ^ 0x41fa)));
            short parameterKey = (short) (SeedProvider.nextKey() ^ 0xffffe215);
            int[] parameterChars = new int[16];
            CharCursor parameterCursor = new CharCursor("");
            int parameterLength = 0;
            while (parameterCursor.hasNext()) {
                int nextChar = parameterCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                int key = transform.keyOf(nextChar);
                short[] table = StringTables.table;
                // The table entry XOR (key + position) is subtracted from keyOf; the entry is
                // chosen by position modulo the table length.
                parameterChars[parameterLength] = transform.decode(key - (table[parameterLength % table.length] ^ parameterKey + parameterLength));
                parameterLength++;
            }
            Class[] parameterTypes = {Class.forName(new String(parameterChars, 0, parameterLength))};
            Object[] arguments = {svcName};
            short nameKey = (short) (SecureSeed.nextKey() ^ 0xffffa7ed);
            short nameOffset = (short) (SecureSeed.nextKey() ^ 0xfffffe76);
            int[] nameChars = new int[16];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int nextChar = nameCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                // The key plus the position, and then a second offset, are subtracted from keyOf.
                nameChars[nameLength] = transform.decode(transform.keyOf(nextChar) - (nameKey + nameLength) - nameOffset);
                nameLength++;
            }
            Method method = contextClass.getMethod(new String(nameChars, 0, nameLength), parameterTypes);
            Object service;
            try {
                method.setAccessible(true);
                service = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) service).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Null counts as disconnected, so a false result guarantees a non-null info with isConnected
     * true.
     */
    private static boolean isDisconnected(NetworkInfo networkInfo) {
        return networkInfo == null || !networkInfo.isConnected();
    }

    /**
     * Accepts the legacy ConnectivityManager types TYPE_WIFI (1), TYPE_WIMAX (6) and TYPE_ETHERNET
     * (9). An Ethernet connection therefore also searches for the Wi-Fi address before falling
     * back.
     */
    private static boolean isWifiType(int networkType) {
        return networkType == 1 || networkType == 6 || networkType == 9;
    }

    /**
     * Compares the current network code with lastNetworkType and acts only when they differ. The
     * listener set is copied under the class lock, so the network query and the iteration run
     * without holding it.
     */
    static void onNetworkChanged(Context context) {
        Set set;
        synchronized (NetworkUtils.class) {
            set = new HashSet(listeners);
        }
        int networkType = getNetworkType(context);
        int previousType = lastNetworkType;
        if (previousType != networkType) {
            // Runs when leaving the initial 0, or when moving to or from code 4, before the
            // general pass below.
            if (previousType == 0 || previousType == 4 || networkType == 4) {
                Iterator it = set.iterator();
                if (it.hasNext()) {
                    it.next();
                    throw null;
                }
            }
            Iterator it2 = set.iterator();
            if (it2.hasNext()) {
                it2.next();
                throw null;
            }
            // Stored only after both listener passes. The next call then compares against this
            // code, so an unchanged type does nothing.
            lastNetworkType = networkType;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so no check happens and the original throwable
        // propagates unchanged. Callers write throw sneakyThrow(...) only to satisfy the compiler,
        // since this call never returns normally.
        throw (T) thrown;
    }
}
