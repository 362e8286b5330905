/*
 * Component type with an empty body; every member it has comes from BaseComponent.
 */
package org.zenriza.messages;

import org.zenriza.BaseComponent;

public class AddressList extends BaseComponent {}
