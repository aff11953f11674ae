package zallenia.panoramondo;

public final class R {
    public static final class array {
        public static final int arrayDistMassima=0x7f060003;
        public static final int arrayDistMinima=0x7f060002;
        public static final int arrayFiltro=0x7f060000;
        public static final int arrayKm=0x7f060004;
        public static final int arrayMinKm=0x7f060005;
        public static final int arrayValoriFiltro=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ago=0x7f020000;
        public static final int back=0x7f020001;
        public static final int bussola=0x7f020002;
        public static final int bussola2=0x7f020003;
        public static final int bussola3=0x7f020004;
        public static final int calendar=0x7f020005;
        public static final int clock=0x7f020006;
        public static final int exit=0x7f020007;
        public static final int faq=0x7f020008;
        public static final int foto=0x7f020009;
        public static final int i_altitudine=0x7f02000a;
        public static final int i_location=0x7f02000b;
        public static final int i_occhio=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int mylocation=0x7f02000e;
        public static final int no=0x7f02000f;
        public static final int ok=0x7f020010;
        public static final int preferences=0x7f020011;
        public static final int range=0x7f020012;
        public static final int seek_thumb_normal=0x7f020013;
        public static final int seek_thumb_pressed=0x7f020014;
        public static final int share=0x7f020015;
        public static final int shoot=0x7f020016;
        public static final int splashscreen=0x7f020017;
        public static final int tabrange=0x7f020018;
        public static final int titolo=0x7f020019;
        public static final int view_location=0x7f02001a;
        public static final int world=0x7f02001b;
    }
    public static final class id {
        public static final int imvSplashScreen=0x7f080002;
        public static final int listView1=0x7f080000;
        public static final int mainlayout=0x7f080001;
        public static final int menu_acquista=0x7f080005;
        public static final int menu_esci=0x7f080004;
        public static final int menu_impostazioni=0x7f080003;
    }
    public static final class layout {
        public static final int listapaesi=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int btnClose=0x7f05002b;
        public static final int catBussola=0x7f05001a;
        public static final int catDisplay=0x7f050032;
        public static final int catGPS=0x7f05001f;
        public static final int catRAumentata=0x7f050007;
        public static final int catRaggioAzione=0x7f050011;
        public static final int drwCaricamento=0x7f050027;
        public static final int drwOrientamento=0x7f050036;
        public static final int drwRicerca=0x7f050028;
        public static final int mnuEsci=0x7f050006;
        public static final int mnuFaq=0x7f050038;
        public static final int mnuImpostazioni=0x7f050005;
        public static final int mnuUpgrade=0x7f05003b;
        public static final int mnuUpgradeDone=0x7f05003c;
        public static final int msgCancellaPaese=0x7f05003e;
        public static final int msgCaricamento=0x7f050041;
        public static final int msgDownload=0x7f050039;
        public static final int msgDownloadInterrotto=0x7f05003a;
        public static final int msgMemoriaUSBAttiva=0x7f050026;
        public static final int msgPaeseOspite=0x7f05003f;
        public static final int msgRicercaGPS=0x7f050040;
        public static final int msgSIMMancante=0x7f050044;
        public static final int msgSpazioInsufficiente=0x7f050029;
        public static final int msgSpazioInternoInsufficiente=0x7f05002a;
        public static final int msg_GPS_inattivo_corpo=0x7f05002d;
        public static final int msg_GPS_inattivo_titolo=0x7f05002c;
        public static final int msg_conferma_uscita=0x7f050001;
        public static final int msg_memoria_insufficiente=0x7f05002e;
        public static final int mslm=0x7f050043;
        public static final int prfAttivaAvviso=0x7f050045;
        public static final int prfFiltroRumore=0x7f05001b;
        public static final int prfFiltroShermo=0x7f05002f;
        public static final int prfFineRaggio=0x7f050018;
        public static final int prfFrequenzaCaricamento=0x7f050023;
        public static final int prfIncludiFumetti=0x7f05000b;
        public static final int prfIniziaDaPos=0x7f050013;
        public static final int prfInizioRaggio=0x7f050016;
        public static final int prfMostraDistanze=0x7f050008;
        public static final int prfMostraSuMappa=0x7f05000e;
        public static final int prfScreenTimeOut=0x7f050035;
        public static final int prfUltimaPos=0x7f050020;
        public static final int prfVelocitaSensore=0x7f05001d;
        public static final int send_to=0x7f050042;
        public static final int sovrapposizioni=0x7f050025;
        public static final int sumAvvisoOFF=0x7f050037;
        public static final int sumAvvisoON=0x7f050046;
        public static final int sumDisplayTimeoutOFF=0x7f050034;
        public static final int sumDisplayTimeoutON=0x7f050033;
        public static final int sumFiltroRumore=0x7f05001c;
        public static final int sumFiltroShermoOFF=0x7f050031;
        public static final int sumFiltroShermoON=0x7f050030;
        public static final int sumFineRaggio=0x7f050019;
        public static final int sumFrequenzaCaricamento=0x7f050024;
        public static final int sumIncludiFumettiOFF=0x7f05000d;
        public static final int sumIncludiFumettiON=0x7f05000c;
        public static final int sumIniziaDaPosOFF=0x7f050015;
        public static final int sumIniziaDaPosON=0x7f050014;
        public static final int sumInizioRaggio=0x7f050017;
        public static final int sumMostraDistanzeOFF=0x7f05000a;
        public static final int sumMostraDistanzeON=0x7f050009;
        public static final int sumMostraSuMappaOFF=0x7f050010;
        public static final int sumMostraSuMappaON=0x7f05000f;
        public static final int sumRaggioAzione=0x7f050012;
        public static final int sumUltimaPosOFF=0x7f050022;
        public static final int sumUltimaPosON=0x7f050021;
        public static final int sumVelocitaSensore=0x7f05001e;
        public static final int txtImpostazioni=0x7f050004;
        public static final int txtListaPaesi=0x7f05003d;
        public static final int txtNO=0x7f050003;
        public static final int txtSI=0x7f050002;
    }
    public static final class xml {
        public static final int opzioni=0x7f040000;
    }
}
