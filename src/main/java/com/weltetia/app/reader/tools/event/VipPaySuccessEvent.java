package com.weltetia.app.reader.tools.event;

/**
 * A VIP purchase succeeded.
 */
public class VipPaySuccessEvent extends LoginEvent {
}
