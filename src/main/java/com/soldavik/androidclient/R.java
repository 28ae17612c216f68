package com.soldavik.androidclient;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034206;
        public static int white = 2131034882;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165323;
        public static int ic_launcher_foreground = 2131165324;

        private drawable() {
        }
    }

    public static final class id {
        public static int buttonEnterRoom = 2131230818;
        public static int buttonGetRooms = 2131230819;
        public static int buttonSendChat = 2131230821;
        public static int buttonSendPublic = 2131230822;
        public static int checkBoxIgnore = 2131230835;
        public static int closeButton = 2131230844;
        public static int cycleButton = 2131230863;
        public static int editTextChatMessagePrivate = 2131230898;
        public static int editTextChatMessagePublic = 2131230899;
        public static int editTextRoomFilter = 2131230900;
        public static int editTextYourName = 2131230901;
        public static int editTextYourProfile = 2131230902;
        public static int horizontalScrollView1 = 2131230943;
        public static int linearLayout0 = 2131230969;
        public static int linearLayout1 = 2131230970;
        public static int linearLayout2 = 2131230971;
        public static int linearLayout3 = 2131230972;
        public static int linearLayout4 = 2131230973;
        public static int linearLayout6 = 2131230974;
        public static int linearLayoutDivider = 2131230975;
        public static int linearLayoutMainPageWindow = 2131230976;
        public static int listNames = 2131230978;
        public static int listRooms = 2131230979;
        public static int listViewChatMessages = 2131230980;
        public static int mainAd = 2131230983;
        public static int mainAdLayout = 2131230984;
        public static int preferenceitem = 2131231096;
        public static int spinnerMainWindow = 2131231151;
        public static int tableLayout1 = 2131231174;
        public static int tableRow1 = 2131231175;
        public static int tableRow2 = 2131231176;
        public static int tableRow5 = 2131231177;
        public static int text1 = 2131231192;
        public static int textView3 = 2131231199;
        public static int textView4 = 2131231200;
        public static int textView5 = 2131231201;
        public static int textViewMainWindowBottomMessage = 2131231202;
        public static int textViewRoomsTitleRoomList = 2131231203;
        public static int textViewUsersTitlePublicRoom = 2131231204;
        public static int textViewUsersTitleRoomList = 2131231205;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int main_window = 2131427378;
        public static int private_chat_room = 2131427431;
        public static int public_chat_room = 2131427432;
        public static int room_list = 2131427433;
        public static int room_user_list_item = 2131427434;

        private layout() {
        }
    }

    public static final class menu {
        public static int optionsmenu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int chooseroom = 2131755047;
        public static int chooseyourname = 2131755048;
        public static int close = 2131755050;
        public static int denied = 2131755051;
        public static int disconnected = 2131755052;
        public static int enterroom = 2131755053;
        public static int error = 2131755054;
        public static int getrooms = 2131755060;
        public static int ignore = 2131755063;
        public static int leftprivate = 2131755065;
        public static int main = 2131755082;
        public static int nametaken = 2131755167;
        public static int notsupported = 2131755168;
        public static int ok = 2131755169;
        public static int preferences = 2131755175;
        public static int prefincommingprivate = 2131755176;
        public static int prefprivatesummary = 2131755177;
        public static int privatelimit = 2131755178;
        public static int publiclimit = 2131755179;
        public static int roomdoesnotexist = 2131755180;
        public static int roomfilter = 2131755181;
        public static int roomfull = 2131755182;
        public static int rooms = 2131755183;
        public static int send = 2131755188;
        public static int unabletoconnect = 2131755192;
        public static int users = 2131755193;
        public static int yourname = 2131755194;
        public static int yourprofile = 2131755195;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme__77Chat = 2131820664;
        public static int Theme__77Chat = 2131821170;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int preferences = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
