-- prizes.db: the quest shop (ActQuestShop copies it from assets when absent and opens it as
-- DBHelper(ctx, "prizes.db", 1)). Columns 0, 3, 4 and 5 are read by position: keep this order.
-- got: how many the player took; total: stock (-1 = unlimited); price in word-game tokens.
-- The ids select the reward in ActQuestShopClickListener: 1 autumn chest, 2 modifier 15 %,
-- 3 big repair kit, 4 one day of premium, 5 ten universal location mix, 6 20 000 coins.
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE prizes (
    id INTEGER PRIMARY KEY,
    names_en TEXT NOT NULL,
    names_ru TEXT NOT NULL,
    got INTEGER NOT NULL DEFAULT 0,
    total INTEGER NOT NULL,
    price INTEGER NOT NULL
);

INSERT INTO prizes VALUES (1, 'Autumn chest', 'Осенний сундук', 0, 5, 10);
INSERT INTO prizes VALUES (2, 'Modifier 15 %', 'Модификатор 15 %', 0, 10, 5);
INSERT INTO prizes VALUES (3, 'Big repair kit', 'Большой ремкомплект', 0, 10, 8);
INSERT INTO prizes VALUES (4, 'Premium for 1 day', 'Премиум на 1 день', 0, -1, 15);
INSERT INTO prizes VALUES (5, 'Universal location mix, 10 pcs', 'Универсальная прикормка, 10 шт', 0, -1, 6);
INSERT INTO prizes VALUES (6, '20 000 coins', '20 000 монет', 0, -1, 4);
