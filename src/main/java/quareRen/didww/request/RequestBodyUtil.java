/*
 * Builds the request bodies for a set of remote API operations, each as a FinalDataRequest
 * wrapping one DataDTO resource that carries a type string, an optional id, attributes and
 * relationships. Every method is static and stateless and returns a new object, so callers may use
 * them in any order. A typical method creates the DataDTO, fills an AttributesDTO, attaches a
 * RelationshipsDTO, and then links related resources by id and type through RelationshipDataDTO or
 * RelationshipDataArrayDTO. Order bodies differ in that they nest a one-element items array of
 * DataDTO inside the attributes.
 */
package quareRen.didww.request;

import quareRen.didww.request.RequestJsonStructure.AttributesDTO;
import quareRen.didww.request.RequestJsonStructure.DataDTO;
import quareRen.didww.request.RequestJsonStructure.FinalDataRequest;
import quareRen.didww.request.RequestJsonStructure.RelationshipDataArrayDTO;
import quareRen.didww.request.RequestJsonStructure.RelationshipDataDTO;
import quareRen.didww.request.RequestJsonStructure.RelationshipsDTO;
import jalmenia.DidwwApiConstants;

import java.util.List;

/**
 * Holds no fields, so concurrent calls share nothing and each returned request can be mutated by
 * its caller without affecting others.
 */
public class RequestBodyUtil {

    /**
     * Unlike the other builders, this one makes no DataDTO and hands the six values straight to a
     * FinalDataRequest constructor, so that constructor alone decides how the payload is shaped.
     */
    public static FinalDataRequest getMessageForAddressVerificationsCreateRequest(String service_description,
            String callback_url,
            String callback_method,
            String onetime_file_id,
            List<String> did_ids,
            String address_id) {

        return new FinalDataRequest(
                service_description,
                callback_url,
                callback_method,
                onetime_file_id,
                did_ids,
                address_id);
    }

      /**
       * Targets an existing resource of type "dids" by id and sends only the terminated flag; the
       * auto-renew builder below is identical except that it sets the flag to false.
       */
      public static FinalDataRequest getMessageForOrderCancelRequest(String didId) {

        DataDTO dataDTO = new DataDTO(didId, "dids");
        AttributesDTO attributesDTO = new AttributesDTO();
        // The AttributesDTO is created empty, so only the fields set here are populated.
        attributesDTO.setTerminated(true);
        dataDTO.setAttributes(attributesDTO);

        return new FinalDataRequest(dataDTO);
    }

    public static FinalDataRequest getMessageForIdentityCreateRequest(String first_name,
            String last_name,
            String phone_number,
            String id_number,
            String birth_date,
            String company_name,
            String company_reg_number,
            String vat_id,
            String identity_description,
            String personal_tax_id,
            String identity_type,
            String country_id) {
        DataDTO dataDTO;
        AttributesDTO attributesDTO;
        RelationshipsDTO relationshipsDTO;

        dataDTO = new DataDTO();
        dataDTO.setType("identities");

        // Arguments are positional and all are Strings, so swapping two of them still compiles;
        // their order must match the AttributesDTO constructor's parameter order.
        attributesDTO = new AttributesDTO(first_name, last_name, phone_number, id_number, birth_date, company_name,
                company_reg_number, vat_id, identity_description, personal_tax_id, identity_type);

        dataDTO.setAttributes(attributesDTO);

        // The setters that follow reach this object through getRelationships(), so it has to be
        // attached to dataDTO before them.
        relationshipsDTO = new RelationshipsDTO();
        dataDTO.setRelationships(relationshipsDTO);

        RelationshipDataDTO relationshipDataDTO;
        // The country link is a single RelationshipDataDTO pairing the caller's id with the fixed
        // type "countries".
        relationshipDataDTO = new RelationshipDataDTO(country_id, "countries");
        dataDTO.getRelationships().setCountry(relationshipDataDTO);

        return new FinalDataRequest(dataDTO);

    }

    public static FinalDataRequest getMessageForAddressCreateRequest(String city_name,
            String postal_code,
            String address,
            String description,
            String identity_id,
            String country_id) {
        DataDTO dataDTO;
        AttributesDTO attributesDTO;
        RelationshipsDTO relationshipsDTO;
        RelationshipDataDTO relationshipDataDTO;
        dataDTO = new DataDTO();
        dataDTO.setType("addresses");

        // Uses the four-argument AttributesDTO constructor, again positional, so city, postal
        // code, address and description must stay in this order.
        attributesDTO = new AttributesDTO(city_name, postal_code, address, description);

        dataDTO.setAttributes(attributesDTO);

        relationshipsDTO = new RelationshipsDTO();
        dataDTO.setRelationships(relationshipsDTO);

        // The local variable is reassigned to a fresh object for the country link below, so the
        // identity slot keeps its own instance.
        relationshipDataDTO = new RelationshipDataDTO(identity_id, "identities");
        dataDTO.getRelationships().setIdentity(relationshipDataDTO);

        relationshipDataDTO = new RelationshipDataDTO(country_id, "countries");
        dataDTO.getRelationships().setCountry(relationshipDataDTO);

        return new FinalDataRequest(dataDTO);
    }

    /**
     * The entity's type comes from the caller rather than a fixed literal, so one builder can
     * attach a proof to different kinds of resource.
     */
    public static FinalDataRequest getMessageForProofCreateRequest(String encrypted_file_id,
            String proof_type_id,
            String entity_id,
            String entity_type) {
        DataDTO dataDTO;
        RelationshipsDTO relationshipsDTO;
        RelationshipDataArrayDTO relationshipDataArrayDTO;
        RelationshipDataDTO relationshipDataDTO;
        dataDTO = new DataDTO();
        dataDTO.setType("proofs");

        relationshipsDTO = new RelationshipsDTO();
        dataDTO.setRelationships(relationshipsDTO);

        // Files are a RelationshipDataArrayDTO built from a single id, so only one file is linked
        // per request.
        relationshipDataArrayDTO = new RelationshipDataArrayDTO(encrypted_file_id);
        dataDTO.getRelationships().setFiles(relationshipDataArrayDTO);

        relationshipDataDTO = new RelationshipDataDTO(proof_type_id, "proof_types");
        dataDTO.getRelationships().setProof_type(relationshipDataDTO);

        relationshipDataDTO = new RelationshipDataDTO(entity_id, entity_type);
        dataDTO.getRelationships().setEntity(relationshipDataDTO);

        return new FinalDataRequest(dataDTO);
    }

    /**
     * Links three existing resources by id, a requirement, an address and an identity, and sends
     * no attributes.
     */
    public static FinalDataRequest getMessageForRequirementValidationsCreateRequest(String ID_of_requirements,
            String ID_of_Address,
            String ID_of_Identity) {

        DataDTO dataDTO;
        RelationshipsDTO relationshipsDTO;
        RelationshipDataDTO relationshipDataDTO;
        dataDTO = new DataDTO();
        dataDTO.setType("requirement_validations");

        relationshipsDTO = new RelationshipsDTO();
        dataDTO.setRelationships(relationshipsDTO);

        // Each link gets a new RelationshipDataDTO, so reusing the variable does not overwrite an
        // earlier slot.
        relationshipDataDTO = new RelationshipDataDTO(ID_of_requirements, "requirements");
        dataDTO.getRelationships().setRequirement(relationshipDataDTO);

        relationshipDataDTO = new RelationshipDataDTO(ID_of_Address, "addresses");
        dataDTO.getRelationships().setAddress(relationshipDataDTO);

        relationshipDataDTO = new RelationshipDataDTO(ID_of_Identity, "identities");
        dataDTO.getRelationships().setIdentity(relationshipDataDTO);

        return new FinalDataRequest(dataDTO);
    }

    /**
     * Has the same shape as the proof builder, but the second link goes into the template slot and
     * the entity is fixed to "identities".
     */
    public static FinalDataRequest getMessageForPermanent_supporting_documentsCreateRequest(
            String ID_of_encrypted_files,
            String ID_of_supporting_document_templates,
            String ID_of_Identity) {

        DataDTO dataDTO;
        RelationshipsDTO relationshipsDTO;
        RelationshipDataArrayDTO relationshipDataArrayDTO;
        RelationshipDataDTO relationshipDataDTO;
        dataDTO = new DataDTO();
        dataDTO.setType("permanent_supporting_documents");

        relationshipsDTO = new RelationshipsDTO();
        dataDTO.setRelationships(relationshipsDTO);

        // As with proofs, a single encrypted file id is wrapped in the array DTO.
        relationshipDataArrayDTO = new RelationshipDataArrayDTO(ID_of_encrypted_files);
        dataDTO.getRelationships().setFiles(relationshipDataArrayDTO);

        relationshipDataDTO = new RelationshipDataDTO(ID_of_supporting_document_templates,
                "supporting_document_templates");
        dataDTO.getRelationships().setTemplate(relationshipDataDTO);

        relationshipDataDTO = new RelationshipDataDTO(ID_of_Identity, "identities");
        dataDTO.getRelationships().setIdentity(relationshipDataDTO);

        return new FinalDataRequest(dataDTO);
    }

    /**
     * The relationships are filled before the DataDTO exists and are passed to its three-argument
     * constructor, which replaces the separate setRelationships call used elsewhere.
     */
    public static FinalDataRequest getMessageForSharedCapacityGroupAssignToDid(String didID,
            String capacityGroupID) {
        DataDTO data;

        RelationshipsDTO relationshipsDTO = new RelationshipsDTO();
        RelationshipDataDTO relationshipDataDTO = new RelationshipDataDTO(capacityGroupID, "shared_capacity_groups");
        relationshipsDTO.setShared_capacity_group(relationshipDataDTO);

        data = new DataDTO(didID, "dids", relationshipsDTO);

        return new FinalDataRequest(data);
    }

    /**
     * Mirrors the shared capacity group builder, but puts the trunk id in the voice_in_trunk slot
     * with type "voice_in_trunks".
     */
    public static FinalDataRequest getMessageForTrunkAssignToDid(String didID, String trunkID) {
        DataDTO data;

        RelationshipsDTO relationshipsDTO = new RelationshipsDTO();
        RelationshipDataDTO relationshipDataDTO = new RelationshipDataDTO(trunkID, "voice_in_trunks");
        relationshipsDTO.setVoice_in_trunk(relationshipDataDTO);

        data = new DataDTO(didID, "dids", relationshipsDTO);

        return new FinalDataRequest(data);
    }

    public static FinalDataRequest getMessageForOrderAutoRenewOnRequest(String didId) {
        DataDTO dataDTO = new DataDTO(didId, "dids");
        AttributesDTO attributesDTO = new AttributesDTO();
        attributesDTO.setTerminated(false);
        dataDTO.setAttributes(attributesDTO);

        return new FinalDataRequest(dataDTO);
    }


    /**
     * Sends only the billing cycles count for the given did id, passing the caller's int through
     * unchanged.
     */
    public static FinalDataRequest getMessageForSettingBillingCycleCountNull(String didId,int billing_cycle_count ) {
        DataDTO data = new DataDTO(didId, "dids");
        AttributesDTO attributesDTO = new AttributesDTO();
        attributesDTO.setBilling_cycles_count(billing_cycle_count);
        data.setAttributes(attributesDTO);

        return new FinalDataRequest(data);
    }


    /**
     * Sends both an attribute and a relationship in one body: the channel count and the capacity
     * pool to draw from.
     */
    public static FinalDataRequest getMessageForDedicatedCapacityAssignToDid(String didID,
            String capacity_pool_id) {
        DataDTO data;
        AttributesDTO attributesDTO;

        data = new DataDTO(didID, "dids");

        attributesDTO = new AttributesDTO();
        // The dedicated channel count is fixed at 1, and callers cannot choose another value.
        attributesDTO.setDedicated_channels_count(1);
        data.setAttributes(attributesDTO);

        data.setRelationships(new RelationshipsDTO());
        RelationshipDataDTO relationshipDataDTO = new RelationshipDataDTO(capacity_pool_id, "capacity_pools");
        data.getRelationships().setCapacity_pool(relationshipDataDTO);

        return new FinalDataRequest(data);
    }

    /**
     * The order DataDTO is built from a type alone with no id, since it describes a new order and
     * does not target an existing one.
     */
    public static FinalDataRequest getMessageForPurchasingCapacityOrder(String capacity_pool_id) {
        DataDTO data;

        data = new DataDTO("orders");

        data.setAttributes(new AttributesDTO());

        // A new DataDTO[1] holds a null element, so index 0 must be assigned before any of its
        // fields are set; otherwise the next calls would throw NullPointerException.
        data.getAttributes().setItems(new DataDTO[1]);
        data.getAttributes().getItems()[0] = new DataDTO();
        data.getAttributes().getItems()[0].setType("capacity_order_items");
        data.getAttributes().getItems()[0].setAttributes(new AttributesDTO());
        data.getAttributes().getItems()[0].getAttributes().setCapacity_pool_id(capacity_pool_id);
        // The quantity is fixed at 1, so each call orders capacity from the given pool once.
        data.getAttributes().getItems()[0].getAttributes().setQty(1);

        return new FinalDataRequest(data);

    }

    /**
     * Writes updated_total_qty as the pool's total channel count as is; the method does no
     * arithmetic with the current count.
     */
    public static FinalDataRequest getMessageForUpdateCapacityPool(String capacity_pool_id,
            int updated_total_qty) {
        DataDTO data;
        AttributesDTO attributesDTO;

        data = new DataDTO(capacity_pool_id, "capacity_pools");

        attributesDTO = new AttributesDTO();
        attributesDTO.setTotal_channels_count(updated_total_qty);
        data.setAttributes(attributesDTO);

        return new FinalDataRequest(data);
    }

    /**
     * Builds a one-item order that allows back ordering, with callback url and method taken from
     * DidwwApiConstants, and an item carrying qty, billing cycles count and sku id.
     */
    public static FinalDataRequest getOrderApiJsonString(String skuId, int billing_cycles_count, int qty) {
        DataDTO data;

        data = new DataDTO("orders");

        data.setAttributes(new AttributesDTO());
        data.getAttributes().setAllow_back_ordering(true);
        data.getAttributes().setCallback_url(DidwwApiConstants.backorder_callback_url);
        data.getAttributes().setCallback_method(DidwwApiConstants.backorder_callback_method);

        // The same null-slot rule as in the capacity order applies: element 0 is created before
        // its attributes are touched.
        data.getAttributes().setItems(new DataDTO[1]);
        data.getAttributes().getItems()[0] = new DataDTO();
        data.getAttributes().getItems()[0].setType("did_order_items");
        data.getAttributes().getItems()[0].setAttributes(new AttributesDTO());
        data.getAttributes().getItems()[0].getAttributes().setQty(qty);
        data.getAttributes().getItems()[0].getAttributes().setBilling_cycles_count(billing_cycles_count);
        data.getAttributes().getItems()[0].getAttributes().setSku_id(skuId);

        return new FinalDataRequest(data);
    }

    /**
     * Orders one specific available number by availableID, so back ordering is switched off and no
     * callback is set, and the item carries no quantity.
     */
    public static FinalDataRequest getAvailableDidOrderApiJsonString(String availableID,
            String skuId,
            int billing_cycles_count) {
        DataDTO data;

        data = new DataDTO("orders");

        data.setAttributes(new AttributesDTO());
        data.getAttributes().setAllow_back_ordering(false);

        data.getAttributes().setItems(new DataDTO[1]);
        data.getAttributes().getItems()[0] = new DataDTO();
        data.getAttributes().getItems()[0].setType("did_order_items");
        data.getAttributes().getItems()[0].setAttributes(new AttributesDTO());
        // The available_did_id here stands in for the qty field used by the sku-only order above.
        data.getAttributes().getItems()[0].getAttributes().setAvailable_did_id(availableID);
        data.getAttributes().getItems()[0].getAttributes().setBilling_cycles_count(billing_cycles_count);
        data.getAttributes().getItems()[0].getAttributes().setSku_id(skuId);

        return new FinalDataRequest(data);
    }

    /**
     * Reserves one available number by linking it through the available_did relationship, with a
     * fixed description attribute.
     */
    public static FinalDataRequest getDidReservationApiJsonString(String availableDidID) {
        DataDTO data;
        AttributesDTO attributesDTO;

        data = new DataDTO("did_reservations");

        attributesDTO = new AttributesDTO();
        data.setAttributes(attributesDTO);
        // The description is a hard-coded literal, so callers cannot supply their own.
        data.getAttributes().setDescription("DIDWW");

        data.setRelationships(new RelationshipsDTO());
        data.getRelationships().setAvailable_did(new RelationshipDataDTO(availableDidID, "available_dids"));

        return new FinalDataRequest(data);
    }
}
