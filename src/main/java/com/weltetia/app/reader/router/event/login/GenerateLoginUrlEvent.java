package com.weltetia.app.reader.router.event.login;

/**
 * Another name the code gives LoginRouteRequest.
 */
public class GenerateLoginUrlEvent extends LoginRouteRequest {
    public GenerateLoginUrlEvent(String to) {
        super(to);
    }
}
