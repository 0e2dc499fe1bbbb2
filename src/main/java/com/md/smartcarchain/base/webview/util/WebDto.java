package com.md.smartcarchain.base.webview.util;

/**
 * A message to the H5 page that only names the method, e.g. {"method":"shoppingCartEdit"}.
 */
public class WebDto extends JsDto {
    private String method;

    public WebDto(String method) {
        this.method = method;
    }
}
