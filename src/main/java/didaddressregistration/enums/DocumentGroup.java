/*
 * The two groups that DocumentType sorts documents into, business and address.
 */
package didaddressregistration.enums;

public enum DocumentGroup {
    Business,
    Address
}
