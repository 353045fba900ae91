-- Schema of the security database. H2 runs it at each connection (INIT=RUNSCRIPT), so every table is IF NOT EXISTS.

-- users and extended attributes
CREATE TABLE IF NOT EXISTS BASIC_USER_INFO (
	USER_ID BIGINT PRIMARY KEY,
	USER_NAME VARCHAR(100) NOT NULL,
	REAL_NAME VARCHAR(100),
	PASS_WORD VARCHAR(100),
	EMAIL VARCHAR(200),
	USER_TYPE INT DEFAULT 1,
	CREATE_DATE TIMESTAMP,
	IS_DELETED CHAR(1) DEFAULT '0'
);

CREATE TABLE IF NOT EXISTS USER_PHOTO_INFO (
	USER_ID BIGINT PRIMARY KEY,
	PHOTO VARBINARY
);

CREATE TABLE IF NOT EXISTS USER_EXTEND_INFO (
	USER_ID BIGINT PRIMARY KEY,
	LOGIN_COUNT BIGINT,
	BIRTHDAY TIMESTAMP,
	SCORE DOUBLE PRECISION,
	NICKNAME VARCHAR(200)
);

-- organization (issue 4)
-- end of organization

-- roles (issue 5)
-- end of roles

-- resources and permissions (issue 6)
-- end of resources and permissions

-- commissions (issue 7)
-- end of commissions
