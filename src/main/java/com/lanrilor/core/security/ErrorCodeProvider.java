package com.lanrilor.core.security;

import com.lanrilor.core.LanriLorDevice;

import watch.PathProvider;

import java.util.List;

class ErrorCodeProvider implements PathProvider {
    /**
     * Gets the Error codes
     *
     * @return all the error codes from LanriLorDevice
     */
    @Override
    public List getPaths() {
        return LanriLorDevice.rootCheckErrorCodes();
    }
}
