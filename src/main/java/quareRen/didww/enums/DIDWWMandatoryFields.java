/*
 * Pairs each DIDWW mandatory-field key with a readable label; the public name field holds the key
 * string and is separate from the enum's built-in name() method.
 */
package quareRen.didww.enums;

public enum DIDWWMandatoryFields {
    birth_date("birth_date", "Birth Date of a Person"),
    personal_tax_id("personal_tax_id", "Personal / Representative Tax Number"),
    id_number("id_number", "Proof of ID"),
    vat_id("vat_id", "VAT / TAX Number"),
    company_reg_number("company_reg_number", "Company Registration Number"),
    country("country", "Place of Birth / Country of Incorporation");

    public final String name;
    public final String description;

    DIDWWMandatoryFields(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
