package com.md.smartcarchain.base.webview.util;

/**
 * Base of the data objects exchanged with the H5 pages as JSON.
 */
public class JsDto {
}
