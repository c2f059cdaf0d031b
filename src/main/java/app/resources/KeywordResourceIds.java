/*
 * Holds 43 int fields: 36 named after Java keywords, six slot fields and packageId, each with a
 * distinct value. The fields are public static but not final. Any code can reassign them at run
 * time, readers always see the current value, and they cannot serve as switch case labels.
 */
package app.resources;

/**
 * The class is abstract and has only static members, so it cannot be instantiated directly and its
 * fields are read through the class name.
 */
public abstract class KeywordResourceIds {

    public static int idSlotA = 0x7F0802D5;
    public static int idAbstract = 0x7F08002A;
    public static int idSlotB = 0x7F0802D8;
    public static int idBreak = 0x7F080016;
    public static int idSlotC = 0x7F0802D9;
    public static int idCase = 0x7F080012;
    public static int idCatch = 0x7F080017;
    public static int idClass = 0x7F080018;
    public static int idConst = 0x7F080019;
    public static int idContinue = 0x7F08002B;
    public static int idSlotD = 0x7F0802DB;
    public static int idDefault = 0x7F080025;
    public static int idSlotE = 0x7F0802DC;
    public static int idElse = 0x7F080013;
    public static int idExtends = 0x7F080026;
    public static int idSlotF = 0x7F0802DD;
    public static int idFinal = 0x7F08001A;
    public static int idFinally = 0x7F080027;
    public static int idFor = 0x7F08000F;
    public static int idGoto = 0x7F080014;
    public static int idImplements = 0x7F0802D2;
    public static int idImport = 0x7F08001E;
    public static int idInstanceof = 0x7F0802D3;
    public static int idInterface = 0x7F08002E;
    public static int idNative = 0x7F08001F;
    public static int idNew = 0x7F080010;
    public static int packageId = 0x7F080028;
    public static int idPrivate = 0x7F080029;
    public static int idProtected = 0x7F08002F;
    public static int idPublic = 0x7F080020;
    public static int idReturn = 0x7F080021;
    public static int idStatic = 0x7F080022;
    public static int idStrictfp = 0x7F08002C;
    public static int idSuper = 0x7F08001B;
    public static int idSwitch = 0x7F080023;
    public static int idSynchronized = 0x7F0802D4;
    public static int idThis = 0x7F080015;
    public static int idThrow = 0x7F08001C;
    public static int idThrows = 0x7F080024;
    public static int idTransient = 0x7F0802D1;
    public static int idTry = 0x7F080011;
    public static int idVolatile = 0x7F08002D;
    public static int idWhile = 0x7F08001D;
}
