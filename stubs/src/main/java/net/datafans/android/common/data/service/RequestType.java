// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.data.service;

/**
 * HTTP method of a DataService request. GET is the default.
 */
public enum RequestType {
    GET, POST
}
