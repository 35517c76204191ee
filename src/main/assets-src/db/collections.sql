-- collections.db: the collection cards (copied from assets when absent; opened as
-- DBHelper(ctx, "collections.db", 1)). Ids 1..45 are card_names index + 1 in
-- res/values/arrays.xml: 1-20 bronze, 21-35 silver, 36-45 gold. number is how many copies the
-- player holds; -1 = never found (the card shows its tier's back).
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE collections (id INTEGER PRIMARY KEY, number INTEGER NOT NULL DEFAULT -1);

INSERT INTO collections (id) VALUES (1); -- Roach card
INSERT INTO collections (id) VALUES (2); -- Perch card
INSERT INTO collections (id) VALUES (3); -- Crucian carp card
INSERT INTO collections (id) VALUES (4); -- Bream card
INSERT INTO collections (id) VALUES (5); -- Rudd card
INSERT INTO collections (id) VALUES (6); -- Pike card
INSERT INTO collections (id) VALUES (7); -- Tench card
INSERT INTO collections (id) VALUES (8); -- Ide card
INSERT INTO collections (id) VALUES (9); -- Chub card
INSERT INTO collections (id) VALUES (10); -- Zander card
INSERT INTO collections (id) VALUES (11); -- Carp card
INSERT INTO collections (id) VALUES (12); -- Catfish card
INSERT INTO collections (id) VALUES (13); -- Asp card
INSERT INTO collections (id) VALUES (14); -- Burbot card
INSERT INTO collections (id) VALUES (15); -- Grayling card
INSERT INTO collections (id) VALUES (16); -- Brown trout card
INSERT INTO collections (id) VALUES (17); -- Salmon card
INSERT INTO collections (id) VALUES (18); -- Sturgeon card
INSERT INTO collections (id) VALUES (19); -- Eel card
INSERT INTO collections (id) VALUES (20); -- Sea bass card
INSERT INTO collections (id) VALUES (21); -- Cod card
INSERT INTO collections (id) VALUES (22); -- Mackerel card
INSERT INTO collections (id) VALUES (23); -- Tuna card
INSERT INTO collections (id) VALUES (24); -- Arapaima card
INSERT INTO collections (id) VALUES (25); -- Village Pond card
INSERT INTO collections (id) VALUES (26); -- Willow Creek card
INSERT INTO collections (id) VALUES (27); -- Old Quarry card
INSERT INTO collections (id) VALUES (28); -- Birch River card
INSERT INTO collections (id) VALUES (29); -- Mill Lake card
INSERT INTO collections (id) VALUES (30); -- Stony Rapids card
INSERT INTO collections (id) VALUES (31); -- Reed Marsh card
INSERT INTO collections (id) VALUES (32); -- Pine Lake card
INSERT INTO collections (id) VALUES (33); -- Long River card
INSERT INTO collections (id) VALUES (34); -- Fog Bay card
INSERT INTO collections (id) VALUES (35); -- Northern Lake card
INSERT INTO collections (id) VALUES (36); -- Cold Springs card
INSERT INTO collections (id) VALUES (37); -- River Delta card
INSERT INTO collections (id) VALUES (38); -- Sea Shore card
INSERT INTO collections (id) VALUES (39); -- Forest Oxbow card
INSERT INTO collections (id) VALUES (40); -- Canyon River card
INSERT INTO collections (id) VALUES (41); -- Mountain Lake card
INSERT INTO collections (id) VALUES (42); -- Meadow Brook card
INSERT INTO collections (id) VALUES (43); -- Clay Pits card
INSERT INTO collections (id) VALUES (44); -- Ocean Reef card
INSERT INTO collections (id) VALUES (45); -- Tundra Lake card
