/* Replacement for OkGo's cache modes: this app uses only NO_CACHE. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
