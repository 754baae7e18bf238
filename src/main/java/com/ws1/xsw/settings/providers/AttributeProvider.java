/*
 * Read-only settings provider that answers requests for device, platform and product attributes
 * built from the Android context. Each keypath is first made relative to the base schema by
 * ContextUtilsKt.relativeKeypath, then matched against a fixed key list. get returns the matching
 * string, while exists and count use isKnownAttribute to report presence as a bool or as 0 or 1.
 * Set requests are rejected with an error, and remove and custom mark the request handled without
 * changing anything.
 */
package com.ws1.xsw.settings.providers;

import attributes.DeviceInfo;
import attributes.ProductInfo;

import com.ws1.xsw.settings.Value;
import com.ws1.xsw.settings.logger.LoggerKt;
import com.ws1.xsw.settings.logger.LoggerLevel;

import errors.ExceptionFormatter;

public class AttributeProvider extends UnmodifiedProvider {
    private final ProductInfo productInfo;
    private final DeviceInfo deviceInfo;

    /**
     * Builds both attribute sources once from the Android context, and every later get reads from
     * these same instances.
     */
    public AttributeProvider(android.content.Context ctx) {
        this.productInfo = new ProductInfo(ctx);
        this.deviceInfo = new DeviceInfo(ctx);
    }

    @Override
    public void set(Context settings) {
        if (settings == null) {
            return;
        }

        // Any set, whatever its keypath, is refused with code 900504 in the attributes domain
        // rather than left unmodified as the base class does.
        settings.setError(900504, "com.ws1.xsw.settings.attributes", "Attribute provide is read only, set operations not supported");
    }

    @Override
    public void remove(Context settings) {
        if (settings != null) {
            settings.setUnmodifiedResult();
        }
    }

    @Override
    public void get(Context settings) {
        if (settings != null) {
            try {
                // The relative keypath drives the lookup. For example, base schema "attrs" with
                // keypath "attrs.device.model" gives "device.model" and returns the device model,
                // while a keypath outside the base schema yields an empty string and falls to the
                // default branch.
                switch (ContextUtilsKt.relativeKeypath(settings)) {
                    case "device.model":
                        settings.setResult(Value.createWithString(this.deviceInfo.getModel()));
                        return;
                    case "device.name":
                        settings.setResult(Value.createWithString(this.deviceInfo.getName()));
                        return;
                    case "device.uuid":
                        settings.setResult(Value.createWithString(this.deviceInfo.getUuid()));
                        return;
                    case "platform.name":
                        settings.setResult(Value.createWithString(this.deviceInfo.getPlatformName()));
                        return;
                    case "platform.version":
                        settings.setResult(Value.createWithString(this.deviceInfo.getPlatformVersion()));
                        return;
                    case "platform.version.build":
                        settings.setResult(Value.createWithString(this.deviceInfo.getPlatformVersionBuild()));
                        return;
                    case "device.manufacturer":
                        settings.setResult(Value.createWithString(this.deviceInfo.getManufacturer()));
                        return;
                    case "product.id":
                        settings.setResult(Value.createWithString(this.productInfo.getId()));
                        return;
                    case "product.name":
                        settings.setResult(Value.createWithString(this.productInfo.getName()));
                        return;
                    case "product.version":
                        settings.setResult(Value.createWithString(this.productInfo.getVersion()));
                        return;
                    case "product.version.build":
                        settings.setResult(Value.createWithString(this.productInfo.getVersionBuild()));
                        return;
                    default:
                        break;
                }
                // Reached only for unmatched keys; the message recomputes the relative keypath, so
                // an out-of-schema request reports an empty key.
                settings.setError(900501, "com.ws1.xsw.settings.attributes", "Attributes provider get key not supported: " + ContextUtilsKt.relativeKeypath(settings));
            } catch (Exception e) {
                LoggerKt.log(LoggerLevel.error, "AttributeProvider.get() failed. " + ExceptionFormatter.format(e));
                settings.setError(900505, "com.ws1.xsw.settings.attributes", "AttributeProvider.get() failed. " + ExceptionFormatter.format(e));
            }
        }
    }

    /**
     * Must list exactly the keys handled in get; a key added to get but not here makes exists
     * report false and count report 0 for it.
     */
    private boolean isKnownAttribute(String key) {
        boolean known;
        switch (key) {
            case "device.model":
            case "device.name":
            case "device.uuid":
            case "platform.name":
            case "platform.version":
            case "platform.version.build":
            case "device.manufacturer":
            case "product.id":
            case "product.name":
            case "product.version":
            case "product.version.build":
                known = true;
                break;
            default:
                known = false;
                break;
        }
        return known;
    }

    @Override
    public void custom(Context settings) {
        if (settings == null) {
            return;
        }

        settings.setUnmodifiedResult();
    }

    @Override
    public void exists(Context settings) {
        if (settings == null) {
            return;
        }

        // Sets a bool instead of leaving the result unmodified, so unknown keys, including an
        // empty relative keypath, give false.
        settings.setResult(Value.createWithBool(isKnownAttribute(ContextUtilsKt.relativeKeypath(settings))));
    }

    @Override
    public void count(Context settings) {
        if (settings != null) {
            try {
                if (isKnownAttribute(ContextUtilsKt.relativeKeypath(settings))) {
                    // Each attribute is a single value, so the count is 1 for a known key and 0
                    // otherwise.
                    settings.setResult(Value.createWithInt(1));
                } else {
                    settings.setResult(Value.createWithInt(0));
                }

            } catch (Exception e) {
                LoggerKt.log(LoggerLevel.error, "AttributeProvider.count() failed. " + ExceptionFormatter.format(e));
                settings.setError(900505, "com.ws1.xsw.settings.attributes", "AttributeProvider.count() failed. " + ExceptionFormatter.format(e));
            }
        }
    }
}
