-- The tables of the archive's JDBC repository (info.collide.archive.jdbc: JdbcConnection,
-- JdbcDownload, JdbcUpload). Dates the code writes as text (creationDate, lastChanges) are text.
CREATE TABLE IF NOT EXISTS user (
  userId BIGINT AUTO_INCREMENT PRIMARY KEY,
  login VARCHAR(255) NOT NULL,
  upassword VARCHAR(255),
  userFirstName VARCHAR(255),
  userLastName VARCHAR(255),
  role VARCHAR(255),
  timeZone SMALLINT,
  ustatus SMALLINT,
  postIndex VARCHAR(255),
  streetHouse VARCHAR(255),
  telephone VARCHAR(255),
  email VARCHAR(255),
  country VARCHAR(255),
  city VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS language (
  languageId VARCHAR(16) PRIMARY KEY,
  languageName VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS project (
  projectId BIGINT AUTO_INCREMENT PRIMARY KEY,
  projectName VARCHAR(255),
  projectDescription TEXT,
  projectGoal TEXT
);

CREATE TABLE IF NOT EXISTS activity (
  activityId BIGINT AUTO_INCREMENT PRIMARY KEY,
  activityName VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS timeinterval (
  tiId BIGINT AUTO_INCREMENT PRIMARY KEY,
  activityId BIGINT,
  projectId BIGINT,
  timeStart DATETIME,
  timeEnd DATETIME
);

CREATE TABLE IF NOT EXISTS palette (
  paletteId BIGINT AUTO_INCREMENT PRIMARY KEY,
  paletteName VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS document (
  documentId BIGINT AUTO_INCREMENT PRIMARY KEY,
  languageId VARCHAR(16),
  tiId BIGINT,
  documentName VARCHAR(255),
  version DOUBLE,
  creationDate VARCHAR(64),
  lastChanges VARCHAR(64),
  description TEXT,
  readOnly INT,
  keywords TEXT,
  content LONGTEXT,
  documentType VARCHAR(64),
  parentDocId BIGINT,
  imagedata LONGTEXT
);

CREATE TABLE IF NOT EXISTS authordoc (
  userId BIGINT,
  documentId BIGINT
);

CREATE TABLE IF NOT EXISTS editordoc (
  userId BIGINT,
  documentId BIGINT
);

CREATE TABLE IF NOT EXISTS palettedocument (
  paletteId BIGINT,
  documentId BIGINT
);
