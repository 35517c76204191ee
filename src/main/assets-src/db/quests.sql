-- quests.db: the story quests (QuestBase.copyQuestsToFiles opens it as
-- DBHelper(ctx, "quests.db", 1) and writes row n to files/quests/<n>.bin, so ids run 1..N in
-- row order; id must stay the first column). Texts come in en and ru (App.lang).
-- type: what counts, as ActQuestDescription and QuestHandler read it:
--   col            catch numbers[0] fish of any kind
--   col_w          catch numbers[i] fish weighing exactly weights[i] grams
--   w              catch weights[0] grams in total
--   profi          catch numbers[i] of fish_types[i] heavier than the rod's load
--   vid_col        catch numbers[i] of fish_types[i]
--   vid_w          catch weights[i] grams in total of fish_types[i]
--   vid_col_w      catch numbers[i] of fish_types[i] weighing weights[i]: "+W" = W grams or more,
--                  "A_B" = from A to B grams
--   spin_vid_col, spin_vid_col_w   the same on a lure
--   prikorm        vid_col with groundbait pr_id (prikorm_names index + 1) in the water
-- weights, numbers and fish_types are parallel comma lists ("0" where unused); fish ids are
-- fishes.db ids and belong to loc_id's loc<N>_fishes (loc_id -1 = any location).
-- last_q: the quest that must be ended first (0 = none); need_lvl: the level that shows it.
-- money > 0: coins; money < 0: the reward quest_items[-money - 1] (QuestBase.giveItem).
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE quests (
    id INTEGER PRIMARY KEY,
    npc_name_en TEXT, npc_name_ru TEXT,
    name_en TEXT NOT NULL, name_ru TEXT NOT NULL,
    description_en TEXT NOT NULL, description_ru TEXT NOT NULL,
    type TEXT NOT NULL,
    last_q INTEGER NOT NULL DEFAULT 0,
    loc_id INTEGER NOT NULL DEFAULT -1,
    weights TEXT NOT NULL, numbers TEXT NOT NULL, fish_types TEXT NOT NULL,
    pr_id INTEGER NOT NULL DEFAULT 0,
    exp INTEGER NOT NULL, money INTEGER NOT NULL,
    need_lvl INTEGER NOT NULL DEFAULT 0
);

INSERT INTO quests VALUES (1, 'Grandpa Pete', 'Дед Петя', 'First catch', 'Первый улов',
    'Every angler starts at the village pond. Bring me ten fish of any kind.',
    'Каждый рыбак начинает с деревенского пруда. Принеси мне десять любых рыб.',
    'col', 0, 0, '0', '10', '0', 0, 100, 1000, 0);
INSERT INTO quests VALUES (2, 'Grandpa Pete', 'Дед Петя', 'Fish soup', 'Уха',
    'For a proper fish soup I need roach and crucian carp.',
    'Для настоящей ухи мне нужны плотва и караси.',
    'vid_col', 1, 0, '0,0', '5,5', '1,3', 0, 150, 1500, 0);
INSERT INTO quests VALUES (3, 'Warden Anna', 'Смотритель Анна', 'A full keepnet', 'Полный садок',
    'Show me you can feed a family: five kilograms of fish, anywhere.',
    'Докажи, что прокормишь семью: пять килограммов рыбы, где угодно.',
    'w', 0, -1, '5000', '0', '0', 0, 200, 2000, 1);
INSERT INTO quests VALUES (4, 'Grandpa Pete', 'Дед Петя', 'Creek weight', 'Вес ручья',
    'Catch two kilograms of perch and three of ide in Willow Creek and my old rod is yours.',
    'Поймай в Ивовом ручье два килограмма окуня и три килограмма язя, и моя старая удочка твоя.',
    'vid_w', 0, 1, '2000,3000', '0,0', '2,8', 0, 300, -1, 3);
INSERT INTO quests VALUES (5, 'Warden Anna', 'Смотритель Анна', 'Exact scales', 'Точные весы',
    'My scales need checking: bring one fish of exactly 500 g and one of exactly 1 kg.',
    'Надо проверить весы: принеси рыбу ровно на 500 г и рыбу ровно на 1 кг.',
    'col_w', 0, -1, '500,1000', '1,1', '0,0', 0, 300, 3000, 2);
INSERT INTO quests VALUES (6, 'Captain Mike', 'Капитан Миша', 'Quarry stripes', 'Полосатые из карьера',
    'In the Old Quarry catch three perch of 800 g or more and two tench from 1 to 2.5 kg.',
    'В Старом карьере поймай трёх окуней от 800 г и двух линей от 1 до 2,5 кг.',
    'vid_col_w', 0, 2, '+800,1000_2500', '3,2', '2,7', 0, 400, 4000, 5);
INSERT INTO quests VALUES (7, 'Captain Mike', 'Капитан Миша', 'Spinning on the river', 'Спиннинг на реке',
    'Take a spinning rod to Birch River: three pike and three chub on a lure.',
    'Возьми спиннинг на Берёзовую реку: три щуки и три голавля на приманку.',
    'spin_vid_col', 0, 3, '0,0', '3,3', '6,9', 0, 500, -2, 8);
INSERT INTO quests VALUES (8, 'Captain Mike', 'Капитан Миша', 'Fast water', 'Быстрая вода',
    'At Stony Rapids catch on a lure two asp of 3 kg or more and three grayling of 1 kg or more.',
    'На Каменных порогах поймай на приманку двух жерехов от 3 кг и трёх хариусов от 1 кг.',
    'spin_vid_col_w', 7, 5, '+3000,+1000', '2,3', '13,15', 0, 700, 7000, 14);
INSERT INTO quests VALUES (9, 'Miller Tom', 'Мельник Фома', 'Corn for the mill', 'Кукуруза для мельницы',
    'Feed Mill Lake with corn mix and catch five bream and two carp over it.',
    'Прикорми Мельничное озеро кукурузной смесью и поймай на ней пять лещей и двух карпов.',
    'prikorm', 0, 4, '0,0', '5,2', '4,11', 3, 600, -12, 11);
INSERT INTO quests VALUES (10, 'Warden Anna', 'Смотритель Анна', 'Beyond the rod', 'Сильнее удочки',
    'A true pro lands a pike and a carp heavier than the rod is rated for.',
    'Настоящий профи вытащит щуку и карпа тяжелее, чем рассчитана удочка.',
    'profi', 0, -1, '0,0', '1,1', '6,11', 0, 800, 10000, 10);
INSERT INTO quests VALUES (11, 'Grandpa Pete', 'Дед Петя', 'Meadow morning', 'Утро на лугу',
    'Meadow Brook is full of rudd and ide. Ten rudd and five ide, please.',
    'Луговой ручей полон краснопёрки и язя. Десять краснопёрок и пять язей, пожалуйста.',
    'vid_col', 2, 17, '0,0', '10,5', '5,8', 0, 400, 5000, 9);
INSERT INTO quests VALUES (12, 'Miller Tom', 'Мельник Фома', 'Shoal harvest', 'Урожай отмели',
    'Bring ten kilograms of bream and eight of asp from Sandy Shoal.',
    'Принеси с Песчаной отмели десять килограммов леща и восемь килограммов жереха.',
    'vid_w', 0, 21, '10000,8000', '0,0', '4,13', 0, 600, -21, 10);
INSERT INTO quests VALUES (13, 'Captain Mike', 'Капитан Миша', 'Marsh giants', 'Гиганты болота',
    'In Reed Marsh catch a pike of 5 kg or more and three tench of 2 kg or more.',
    'В Камышовом болоте поймай щуку от 5 кг и трёх линей от 2 кг.',
    'vid_col_w', 6, 6, '+5000,+2000', '1,3', '6,7', 0, 900, 9000, 16);
INSERT INTO quests VALUES (14, 'Warden Anna', 'Смотритель Анна', 'Pine Lake census', 'Перепись Соснового озера',
    'Help me count the fish of Pine Lake: catch thirty of any kind.',
    'Помоги пересчитать рыбу Соснового озера: поймай тридцать любых рыб.',
    'col', 0, 7, '0', '30', '0', 0, 700, 7000, 18);
INSERT INTO quests VALUES (15, 'Captain Mike', 'Капитан Миша', 'Northern lures', 'Северные приманки',
    'On Northern Lake catch on a lure three zander and five grayling.',
    'На Северном озере поймай на приманку трёх судаков и пять хариусов.',
    'spin_vid_col', 0, 10, '0,0', '3,5', '10,15', 0, 1200, -22, 26);
INSERT INTO quests VALUES (16, 'Miller Tom', 'Мельник Фома', 'Delta feast', 'Пир в дельте',
    'Lay fishmeal mix in River Delta and catch two catfish and three eels over it.',
    'Прикорми дельту реки рыбной смесью и поймай на ней двух сомов и трёх угрей.',
    'prikorm', 0, 12, '0,0', '2,3', '12,19', 5, 1500, 15000, 32);
INSERT INTO quests VALUES (17, 'Captain Mike', 'Капитан Миша', 'Sea catch', 'Морской улов',
    'From Sea Shore bring twenty kilograms of sea bass and ten of mackerel.',
    'С Морского берега привези двадцать килограммов морского окуня и десять скумбрии.',
    'vid_w', 0, 13, '20000,10000', '0,0', '20,22', 0, 1600, -35, 34);
INSERT INTO quests VALUES (18, 'Captain Mike', 'Капитан Миша', 'Reef tuna', 'Тунец у рифа',
    'One tuna from Ocean Reef between 50 and 150 kg.',
    'Один тунец с Океанского рифа весом от 50 до 150 кг.',
    'vid_col_w', 17, 19, '50000_150000', '1', '23', 0, 2500, 30000, 40);
INSERT INTO quests VALUES (19, 'Warden Anna', 'Смотритель Анна', 'Wonder weight', 'Чудесный вес',
    'Wonder Lake holds giants: catch one hundred kilograms of fish there.',
    'В Чудесном озере водятся гиганты: поймай там сто килограммов рыбы.',
    'w', 0, 22, '100000', '0', '0', 0, 3000, 40000, 30);
INSERT INTO quests VALUES (20, 'Warden Anna', 'Смотритель Анна', 'Mountain scales', 'Горные весы',
    'On Mountain Lake catch three fish of exactly one kilogram.',
    'На Горном озере поймай три рыбы ровно по одному килограмму.',
    'col_w', 5, 16, '1000', '3', '0', 0, 1200, 12000, 38);
INSERT INTO quests VALUES (21, 'Captain Mike', 'Капитан Миша', 'River monster', 'Речное чудовище',
    'An arapaima of 50 kg or more, on a lure, from Tropical River.',
    'Арапайма от 50 кг на приманку с Тропической реки.',
    'spin_vid_col_w', 0, 26, '+50000', '1', '24', 0, 3500, 50000, 37);
INSERT INTO quests VALUES (22, 'Warden Anna', 'Смотритель Анна', 'Long River pro', 'Профи Длинной реки',
    'On Long River land a catfish and two asp heavier than your rod is rated for.',
    'На Длинной реке вытащи сома и двух жерехов тяжелее, чем рассчитана удочка.',
    'profi', 10, 8, '0,0', '1,2', '12,13', 0, 1500, -33, 20);
