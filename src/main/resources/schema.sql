-- Tables of the DID back end, with the seed rows the program needs (alert templates, provider
-- records, the IRN counter). Safe to load again: tables are created if missing, seeds are INSERT IGNORE.

CREATE TABLE IF NOT EXISTS didNumberHistory (
    dnhID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    dnhDIDNumberID BIGINT NOT NULL,
    dnhCoverageID BIGINT NOT NULL DEFAULT 0,
    dnhNumberType INT NOT NULL DEFAULT 0,
    dnhCountryID BIGINT NOT NULL DEFAULT 0,
    dnhFeatureMask INT NOT NULL DEFAULT 0,
    dnhBuyerAccountID BIGINT NOT NULL,
    dnhOrderHistoryID BIGINT NOT NULL DEFAULT 0,
    dnhHistoryType INT NOT NULL,
    dnhBuyerSetupCost DOUBLE NOT NULL DEFAULT 0,
    dnhBuyerMonthlyCost DOUBLE NOT NULL DEFAULT 0,
    dnhSupplierAccountID BIGINT NOT NULL,
    dnhSupplierSetupCost DOUBLE NOT NULL DEFAULT 0,
    dnhSupplierMonthlyCost DOUBLE NOT NULL DEFAULT 0,
    dnhPurchasedMonth INT NOT NULL DEFAULT 0,
    dnhPurchaseTime BIGINT NOT NULL DEFAULT 0,
    dnhBillingCycleLeft INT NOT NULL DEFAULT 0,
    dnhCycleStartTime BIGINT NOT NULL DEFAULT 0,
    dnhCycleEndTime BIGINT NOT NULL DEFAULT 0,
    dnhAutoRenew TINYINT(1) NOT NULL DEFAULT 0,
    dnhTag VARCHAR(255) NULL,
    dnhAlertCount INT NOT NULL DEFAULT 0,
    dnhIsDecisionTaken TINYINT(1) NOT NULL DEFAULT 0,
    dnhLastModificationTime BIGINT NOT NULL DEFAULT 0,
    KEY idx_dnh_type_time (dnhHistoryType, dnhLastModificationTime),
    KEY idx_dnh_buyer_number (dnhBuyerAccountID, dnhDIDNumberID)
);

CREATE TABLE IF NOT EXISTS didBuyingInfo (
    dbID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    dbDIDNumberID BIGINT NOT NULL,
    dbBuyerAccountID BIGINT NOT NULL,
    dbInboundTrunkID BIGINT NOT NULL DEFAULT -1,
    dbLastModificationTime BIGINT NOT NULL DEFAULT 0,
    KEY idx_db_number (dbDIDNumberID)
);

-- dnID is signed with no foreign key on it: a soft delete sets dnID = -dnID.
CREATE TABLE IF NOT EXISTS didNumber (
    dnID BIGINT NOT NULL PRIMARY KEY,
    dnNumber VARCHAR(32) NOT NULL,
    dnCoverageID BIGINT NOT NULL DEFAULT 0,
    dnFeatureMask INT NOT NULL DEFAULT 0,
    dnInventoryType INT NOT NULL DEFAULT 0,
    dnCurrentState INT NOT NULL DEFAULT 1,
    dnStatus INT NOT NULL DEFAULT 1,
    dnLastModificationTime BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS vbClientBalance (
    cbAccountID BIGINT NOT NULL PRIMARY KEY,
    cbBalance DOUBLE NOT NULL DEFAULT 0,
    cbCommittedBalance DOUBLE NOT NULL DEFAULT 0,
    cbLastModificationTime BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS didCommitedBalanceHistory (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    accountID BIGINT NOT NULL,
    orderHistoryID BIGINT NOT NULL,
    numberID BIGINT NOT NULL,
    operationType INT NOT NULL,
    billingCycle INT NOT NULL,
    amount DOUBLE NOT NULL,
    date BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS sequencer (
    tableName VARCHAR(64) NOT NULL PRIMARY KEY,
    lastModificationTime BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS didClient (
    dcAccountID BIGINT NOT NULL PRIMARY KEY,
    dcBuyerInboundRPID BIGINT NOT NULL DEFAULT 0,
    dcSupplierInboundRPID BIGINT NOT NULL DEFAULT 0,
    dcHoldSupport TINYINT(1) NOT NULL DEFAULT 0,
    dcHoldPeriodInDays INT NOT NULL DEFAULT 0,
    dcApiSupport INT NOT NULL DEFAULT 0,
    dcApiProviderID INT NOT NULL DEFAULT 0
);

-- Provider types: 99 DIDWW, 100 Telserv, 101 DIDXL. apURL ends with '/'.
CREATE TABLE IF NOT EXISTS didAPIProvider (
    apProviderType INT NOT NULL PRIMARY KEY,
    apUser VARCHAR(128) NULL,
    apKey VARCHAR(255) NULL,
    apURL VARCHAR(255) NOT NULL,
    apVersion VARCHAR(32) NULL,
    apLiveAccount TINYINT(1) NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS didInboundRate (
    irID BIGINT NOT NULL PRIMARY KEY,
    irSetupCost DOUBLE NOT NULL DEFAULT 0,
    irMonthlyCost DOUBLE NOT NULL DEFAULT 0,
    irFixedRPM DOUBLE NOT NULL DEFAULT 0,
    irMobileRPM DOUBLE NOT NULL DEFAULT 0,
    irPayphoneRPM DOUBLE NOT NULL DEFAULT 0
);

-- One rate per rate plan, coverage and feature set (the features' mask).
CREATE TABLE IF NOT EXISTS didInboundPlanDetails (
    ipdID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ipdPlanID BIGINT NOT NULL,
    ipdCoverageID BIGINT NOT NULL,
    ipdFeatureMask INT NOT NULL DEFAULT 0,
    ipdInboundRateID BIGINT NOT NULL,
    UNIQUE KEY uq_ipd (ipdPlanID, ipdCoverageID, ipdFeatureMask)
);

CREATE TABLE IF NOT EXISTS clientInfo (
    ciAccountID BIGINT NOT NULL PRIMARY KEY,
    ciName VARCHAR(128) NULL,
    ciEmail VARCHAR(128) NULL
);

CREATE TABLE IF NOT EXISTS didOrder (
    doOrderHistoryID BIGINT NOT NULL PRIMARY KEY,
    doMasterOrderID BIGINT NOT NULL DEFAULT 0,
    doProviderOrderID VARCHAR(64) NULL,
    doNumberType INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS country (
    coID BIGINT NOT NULL PRIMARY KEY,
    coName VARCHAR(128) NOT NULL,
    coISO2 CHAR(2) NOT NULL,
    coCode VARCHAR(8) NULL
);

-- The last internal routing number handed out.
CREATE TABLE IF NOT EXISTS irnSequence (
    isID INT NOT NULL PRIMARY KEY,
    isLastIRN BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS alertTemplate (
    atTemplateID INT NOT NULL PRIMARY KEY,
    atText VARCHAR(1024) NOT NULL
);

CREATE TABLE IF NOT EXISTS alert (
    alID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    alAccountID BIGINT NOT NULL,
    alTemplateID INT NOT NULL,
    alIsAdmin TINYINT(1) NOT NULL,
    alText VARCHAR(2048) NOT NULL,
    alTime BIGINT NOT NULL
);

INSERT IGNORE INTO alertTemplate (atTemplateID, atText) VALUES
(333, 'DID numbers {DID_NUMBERS} ({NUMBER_TYPE}) are on hold from {START_DATE} until {END_DATE}.'),
(334, 'DID numbers {DID_NUMBERS} ({NUMBER_TYPE}) were released on {DATE}.'),
(335, 'DID numbers {DID_NUMBERS} ({NUMBER_TYPE}) were released by their buyer on {DATE}.'),
(340, 'Order {ORDER_ID} was renewed until {RENEWAL_DATE} for {REQUIRED_MRC_AMOUNT}. Balance: {BALANCE}.'),
(341, 'Order {ORDER_ID} could not be renewed: {REQUIRED_MRC_AMOUNT} is needed, balance is {BALANCE}.'),
(342, 'First reminder: your DID renews on {RENEWAL_DATE} for {REQUIRED_MRC_AMOUNT}; decide by {RENEWAL_DECISION_DATE}. Wallet: {CUSTOMER_WALLET_BALANCE}.'),
(343, 'Second reminder: your DID renews on {RENEWAL_DATE} for {REQUIRED_MRC_AMOUNT}; decide by {RENEWAL_DECISION_DATE}. Wallet: {CUSTOMER_WALLET_BALANCE}.'),
(344, 'Last reminder: your DID renews on {RENEWAL_DATE} for {REQUIRED_MRC_AMOUNT}; decide by {RENEWAL_DECISION_DATE}. Wallet: {CUSTOMER_WALLET_BALANCE}.'),
(345, '{DEDUCTED_AMOUNT} was charged for DID numbers {DID_NUMBERS} ({NUMBER_TYPE}) on {DATE}. Committed balance left: {REMAINING_COMMITTED_BALANCE}.'),
(346, '{API_NAME} of {PROVIDER_NAME} failed for DID numbers {DID_NUMBERS} ({NUMBER_TYPE}).'),
(347, 'No {MRC_FOR} MRC found for DID numbers {DID_NUMBERS}.'),
(348, 'Supplier balance increase failed for DID numbers {DID_NUMBERS}: {SUPPLIER_BALANCE_INC_FAIL_REASON}.');

INSERT IGNORE INTO didAPIProvider (apProviderType, apUser, apKey, apURL, apVersion, apLiveAccount) VALUES
(99, 'didww', 'didww-key', 'http://127.0.0.1:8099/v3/', '2021-04-19', 0),
(100, 'telserv', 'telserv-key', 'http://127.0.0.1:8100/', 'v1', 0),
(101, 'didxl', 'didxl-key', 'http://127.0.0.1:8101/', 'v1', 0);

INSERT IGNORE INTO irnSequence (isID, isLastIRN) VALUES (1, 700000);
