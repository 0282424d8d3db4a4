PRAGMA user_version=17;
BEGIN;
CREATE TABLE picture(key text,content blob);
CREATE TABLE newStyle(name text,color integer);
CREATE TABLE themeInfo(time text,themeName text,version text,authorName text,email text,brief text,config text);
CREATE TABLE s(name text,value integer);
INSERT INTO newStyle(name,color) VALUES
('color0',-3025445),
('color1',-1),
('color2',-1838339),
('color3',-5656390),
('color4',-657931),
('color5',-10177034),
('color6',-1249295),
('color7',-1),
('color8',-14606047),
('color9',-1),
('color10',2130706687);
INSERT INTO s(name,value) VALUES
('alpha',0),
('useBackground',0),
('fontSize',1),
('isUsingAnimation',1),
('isUsingVibrator',0),
('vibratorStrength',25),
('penSize',10),
('isUsingSingleNumberKeyBoard',0),
('isUseSystemDefaultEmoji',0);
INSERT INTO picture(key,content) VALUES
('bihua',readfile('pictures/bihua.png')),
('chinese',readfile('pictures/chinese.png')),
('choice',readfile('pictures/choice.png')),
('closeBoardButton',readfile('pictures/closeBoardButton.png')),
('delete',readfile('pictures/delete.png')),
('down',readfile('pictures/down.png')),
('emoji',readfile('pictures/emoji.png')),
('english',readfile('pictures/english.png')),
('enter',readfile('pictures/enter.png')),
('logo',readfile('pictures/logo.png')),
('next',readfile('pictures/next.png')),
('number',readfile('pictures/number.png')),
('previous',readfile('pictures/previous.png')),
('return',readfile('pictures/return.png')),
('shift',readfile('pictures/shift.png')),
('smile',readfile('pictures/smile.png')),
('space',readfile('pictures/space.png')),
('symbol',readfile('pictures/symbol.png')),
('up',readfile('pictures/up.png')),
('background',readfile('pictures/background.jpg')),
('chineseButtonBackground',readfile('pictures/blank.png')),
('englishButtonBackground',readfile('pictures/blank.png')),
('symbolButtonBackground',readfile('pictures/blank.png')),
('smileButtonBackground',readfile('pictures/blank.png')),
('numberButtonBackground',readfile('pictures/blank.png')),
('wordButtonBackground',readfile('pictures/blank.png')),
('operateButtonBackground',readfile('pictures/blank.png')),
('facButtonBackground',readfile('pictures/blank.png')),
('enterButtonBackground',readfile('pictures/blank.png')),
('deleteButtonBackground',readfile('pictures/blank.png')),
('spaceButtonBackground',readfile('pictures/blank.png')),
('openNumberBoardButtonBackground',readfile('pictures/blank.png')),
('numberBoardOperateBackground',readfile('pictures/blank.png'));
COMMIT;
