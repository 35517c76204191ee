-- base.db: the player's progress per fish (copied from assets when absent; util/DBHelper class 2
-- opens it at schema version 899 and appends rows that a newer asset adds, through tmp.db).
-- One row per fish of fishes.db, same ids and order. learn = 1: the fish card is open;
-- learn_price: coins to open it (0 = nothing to open); note: the player's note; in_base = 1: the
-- fish lives in the home pond; percent_upgrade/chance_upgrade/price_upgrade: the home-pond
-- improvement state (1 = none; chance in percent; price in coins), as QuestHandler resets them.
PRAGMA user_version = 899;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE fishes (
    id INTEGER PRIMARY KEY,
    learn INTEGER NOT NULL DEFAULT 0,
    learn_price INTEGER NOT NULL,
    in_base INTEGER NOT NULL DEFAULT 0,
    percent_upgrade INTEGER NOT NULL DEFAULT 1,
    chance_upgrade REAL NOT NULL DEFAULT 80,
    price_upgrade INTEGER NOT NULL DEFAULT 30000,
    note TEXT DEFAULT '' NOT NULL
);

INSERT INTO fishes (id, learn, learn_price) VALUES (1, 1, 5000); -- Roach
INSERT INTO fishes (id, learn, learn_price) VALUES (2, 0, 5000); -- Perch
INSERT INTO fishes (id, learn, learn_price) VALUES (3, 1, 5000); -- Crucian carp
INSERT INTO fishes (id, learn, learn_price) VALUES (4, 0, 15000); -- Bream
INSERT INTO fishes (id, learn, learn_price) VALUES (5, 0, 5000); -- Rudd
INSERT INTO fishes (id, learn, learn_price) VALUES (6, 1, 20000); -- Pike
INSERT INTO fishes (id, learn, learn_price) VALUES (7, 0, 15000); -- Tench
INSERT INTO fishes (id, learn, learn_price) VALUES (8, 1, 15000); -- Ide
INSERT INTO fishes (id, learn, learn_price) VALUES (9, 0, 15000); -- Chub
INSERT INTO fishes (id, learn, learn_price) VALUES (10, 0, 30000); -- Zander
INSERT INTO fishes (id, learn, learn_price) VALUES (11, 0, 30000); -- Carp
INSERT INTO fishes (id, learn, learn_price) VALUES (12, 1, 60000); -- Catfish
INSERT INTO fishes (id, learn, learn_price) VALUES (13, 1, 30000); -- Asp
INSERT INTO fishes (id, learn, learn_price) VALUES (14, 0, 30000); -- Burbot
INSERT INTO fishes (id, learn, learn_price) VALUES (15, 1, 30000); -- Grayling
INSERT INTO fishes (id, learn, learn_price) VALUES (16, 0, 40000); -- Brown trout
INSERT INTO fishes (id, learn, learn_price) VALUES (17, 0, 60000); -- Salmon
INSERT INTO fishes (id, learn, learn_price) VALUES (18, 0, 100000); -- Sturgeon
INSERT INTO fishes (id, learn, learn_price) VALUES (19, 0, 40000); -- Eel
INSERT INTO fishes (id, learn, learn_price) VALUES (20, 0, 40000); -- Sea bass
INSERT INTO fishes (id, learn, learn_price) VALUES (21, 0, 40000); -- Cod
INSERT INTO fishes (id, learn, learn_price) VALUES (22, 0, 20000); -- Mackerel
INSERT INTO fishes (id, learn, learn_price) VALUES (23, 0, 100000); -- Tuna
INSERT INTO fishes (id, learn, learn_price) VALUES (24, 0, 100000); -- Arapaima
