/*
 * Shows a map with markers for a route, a center point and landmarks, and lets the user pan, zoom
 * and pick locations, landmarks, or box, circle or polygon areas with the keypad. The constructor
 * computes a start viewport with computeViewport, builds a tiling or vector map renderer, fills
 * the items vector with SelectionItem markers and lets applyMode pick the starting mode from
 * featureFlags. Key repeats and releases go through handleKey, which acts on key 2 according to
 * mode or moves the cursor point through moveCenter, panMap and changeZoom. Finished selections
 * collect in three vectors, which notifySelection hands to the SelectionListener before
 * onComplete is called.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A MIDP canvas for interacting with the map.
 * Includes ability to draw GUI elements on top of the map to
 * allow user interaction.
 */
public final class RouteSelectionCanvas extends Canvas
    implements
    MapChangeListener,
    SelectionListener,
    CommandListener,
    ChoiceHandler{
    /** Current mode of operation. */
    private int mode=0;
    /** Reference to mapview. */
    public Map mapView;
    /**
     * Told through onComplete when a selection finishes and through cancel when the user cancels
     * in normal mode; it is used without a null check, so it must be supplied.
     */
    public ResponseCallback routeListener;
    /**
     * Receives the collected areas, landmarks and locations from notifySelection; when it is null,
     * notifySelection does nothing.
     */
    private SelectionListener selectionListener;
    /**
     * Optional; checkDestinationReached calls it when the focused item's data is the route's last
     * point.
     */
    private DestinationListener destinationListener;

    /** Current canvas width. */
    public int canvasWidth;
    /** Current canvas height. */
    public int canvasHeight;
    /**
     * Built once in the constructor by UiUtils.createRoundedBox at the canvas width, then drawn
     * once per pixel row behind overlayText in paint.
     */
    public Image backgroundImage;
    /**
     * Height of DisplayHolder.font; the error and overlay banners in paint span two of these, with
     * text on the baseline at one line height.
     */
    public int lineHeight;
    /** Overlay text. */
    public String overlayText;
    /** Landmarks. */
    public ServerEntry[] landmarks;
    /** Error message if any. */
    private String errorMessage=null;

    /**
     * Shared by the canvas and by the summary and help forms; commandAction tells the sources
     * apart by the displayable, checking the forms before the mode.
     */
    private Command doneCommand=new Command(
        "Done",
        Command.OK,
        1);

    private Command selectLandmarksCommand=new Command(
        "Select landmarks",
        Command.SCREEN,
        2);

    private Command selectBoxCommand=new Command(
        "Select box area",
        Command.SCREEN,
        2);

    private Command selectPolygonCommand=new Command(
        "Select polygon area",
        Command.SCREEN,
        2);

    private Command selectCircleCommand=new Command(
        "Select circular area",
        Command.SCREEN,
        2);

    private Command selectLocationCommand=new Command(
        "Select location",
        Command.SCREEN,
        2);

    private Command cancelCommand=new Command(
        "Cancel",
        Command.CANCEL,
        1);

    /**
     * Never added to any screen; handleKey passes it to commandAction when fire is pressed.
     */
    private Command selectCommand=new Command(
        "Select",
        Command.OK,
        1);

    /**
     * Added only when a route is given, since showRouteSummary reads route without a null check.
     */
    private Command routeSummaryCommand=new Command(
        "Route summary",
        Command.OK,
        1);

    private Command helpCommand=new Command(
        "Help",
        Command.OK,
        1);

    /** Current center point. */
    private int[] centerPoint=null;
    /**
     * Bits as applyMode and addSelectionCommands read them: 1 box, 2 circle, 4 polygon, 8
     * landmarks, 16 location. A value equal to one bit starts in that mode; any other value starts
     * in normal mode, which offers one command per set bit. Zero also makes notifySelection do
     * nothing.
     */
    private int featureFlags;
    /**
     * When false, the first completed location, landmark or area is reported at once through
     * notifySelection and onComplete; when true, selections accumulate until the done command.
     */
    private boolean multipleSelection;
    /** Selected locations. */
    private Vector selectedLocations=new Vector(1,1);
    /** Selected landmarks. */
    private Vector selectedLandmarks=new Vector(1,1);
    /** Selected areas. */
    private Vector selectedAreas=new Vector(1,1);
    /**
     * Every SelectionItem drawn over the map, in constructor order: route polygon, route label
     * markers, center marker, landmark markers, then selectors and location markers added while
     * selecting. The order matters because updateFocus focuses the first item containing the
     * cursor and key 0 cycles in this order.
     */
    private Vector items=new Vector();
    private Route route;
    /**
     * Item highlighted under the cursor, or null; paint draws it last so it lies over the others.
     */
    private SelectionItem focusedItem;
    /**
     * Pixels per cursor move: reset to 1 on every key release and raised by one per key repeat up
     * to 10, so holding a direction key speeds up the cursor.
     */
    private int keyStep;
    /**
     * Ten percent of the canvas width; a cursor move that comes closer than this to the left or
     * right edge pans the map instead of only moving the cursor.
     */
    private int marginX;
    private int marginY;

    /**
     * Non-null while an animated pan runs; handleKey ignores every key until the pan thread clears
     * it.
     */
    private Thread panThread;
    /**
     * Item chosen by key 0; the next updateFocus call focuses it even when the cursor is not
     * inside it.
     */
    private SelectionItem pendingFocus;
    /**
     * Drawn centered at the bottom of the canvas; every selection setup method sets it and
     * setupNormalMode clears it.
     */
    private Tooltip hintText;
    private Tooltip secondHintText;

    /**
     * Created when a route is given or an area mode starts, and from then on configured and drawn
     * on every paint.
     */
    private SelectionOverlay selectionOverlay;
    /**
     * Non-null between the first and second key 2 press in box mode; while any of the three
     * selectors is set, key 0 does nothing.
     */
    private BoxSelector boxSelector;
    /**
     * Non-null between the anchor press and the closing press in circle mode.
     */
    private CircleSelector circleSelector;
    /**
     * Non-null from the first vertex until the polygon is built in polygon mode.
     */
    private PolygonSelector polygonSelector;
    /**
     * Set by a key 2 press that adds a polygon vertex; a directly following key 2 press closes the
     * polygon, and any other key except fire clears it, so only two consecutive key 2 presses
     * finish the shape.
     */
    private boolean polygonPending=false;
    private Form summaryForm;
    private Form helpForm;
    /**
     * Numbered list of route labels that have no label point; it is shown in the summary form and
     * on a marker at the route start.
     */
    private String summaryText=null;

    /**
     * Create a new map canvas.
     *
     * @param view Optional view area to show.
     * @param center Optional center point to show.
     * @param landmarks Optional landmarks to show.
     * @param route Optional route to highlight.
     * @param renderMode Rendering mode.
     * @param routeListener Listener notified when the selection is
     * done or canceled.
     * @param selectionListener Listener to be notified about updates
     * in the current selection.
     * @param destinationListener Listener notified when the last point
     * of the route gets focused.
     * @param properties Set of application properties.
     * @param features Current map viewer mode.
     * @param multiple Allow selecting multiple areas.
     *
     * @throws MapException if the operation fails.
     * @throws IllegalArgumentException if the input parameters are
     * internally inconsistent or not supported.
     */

    public RouteSelectionCanvas(
        Viewport view,
        ConnectionContext center,
        ServerEntry[] landmarks,
        Route route,
        int renderMode,
        ResponseCallback routeListener,
        SelectionListener selectionListener,
        DestinationListener destinationListener,
        SettingsStore properties,
        int features,
        boolean multiple)
        throws MapException{
        this.landmarks=landmarks;
        this.route=route;
        this.featureFlags=features;
        this.routeListener=routeListener;
        this.selectionListener=selectionListener;
        this.destinationListener=destinationListener;
        this.multipleSelection=multiple;
        // Commands from this canvas and from both forms all arrive at commandAction.
        setCommandListener(this);
        canvasWidth=getWidth();
        canvasHeight=getHeight();
        // A 240-pixel width gives a 24-pixel margin; the cast truncates, so widths below 10 give a
        // margin of 0.
        this.marginX=(int)((float)canvasWidth*0.1f);
        this.marginY=(int)((float)canvasHeight*0.1f);
        backgroundImage=UiUtils.createRoundedBox(canvasWidth,1);
        lineHeight=DisplayHolder.font.getHeight();
        // The next method call checks validity of params.
        Viewport realView=
            RouteSelectionCanvas.computeViewport(
                view,
                landmarks,
                center,
                route,
                properties);
        // A layer type property equal to "tiling" selects the tiled MapView; a missing or different
        // value selects the image layer MapViewport, which also receives the render mode and center.
        String value=
            (String)properties.lookup(
                "com.pelmerel.studio.map.layertype");
        if(value!=null&&value.equals("tiling")){
            mapView=new MapView(
                canvasWidth,
                canvasHeight,
                this,
                realView,
                properties);
        }
        else{
            mapView=
                new MapViewport(
                    canvasWidth,
                    canvasHeight,
                    renderMode,
                    this,
                    realView,
                    center,
                    properties);
        }
        // Must come after mapView exists, because the area setup methods pass mapView to
        // SelectionOverlay.getInstance.
        applyMode();
        // The cursor starts at the canvas center, where paint draws the crosshair.
        centerPoint=
            new int[] {(canvasWidth/2),(canvasHeight/2)};
        SelectionItem item=null;

        // Build places of interest
        if(route!=null){
            selectionOverlay=
                SelectionOverlay.getInstance(
                    canvasWidth,
                    canvasHeight,
                    mapView);
            // The loop grows routeNodes by copying into a new array for each leg, so the points of
            // all legs end up in one array in leg order; legs of 3 and 4 points give 7 nodes.
            RouteSegment[] elements=route.elements;
            ConnectionContext[] routeNodes=new ConnectionContext[] {};
            for(int i=0;i<elements.length;i++){
                ConnectionContext[] points=elements[i].getCoordinates();
                ConnectionContext[] newRoutePoints=
                    new ConnectionContext[routeNodes.length+points.length];
                System.arraycopy(
                    routeNodes,
                    0,
                    newRoutePoints,
                    0,
                    routeNodes.length);
                System.arraycopy(
                    points,
                    0,
                    newRoutePoints,
                    routeNodes.length,
                    points.length);
                routeNodes=newRoutePoints;
            }
            // The whole route becomes one PolygonSelector, first in items, built with false as its
            // third argument where polygon mode passes true.
            item=new PolygonSelector(mapView,routeNodes,false);
            items.addElement(item);
            for(int i=0;i<elements.length;i++){
                String[] labels=elements[i].getInstructions();
                ConnectionContext[] pointLocations=
                    elements[i].getInstructionLocations();
                // A leg's labels are used only when there is exactly one label point per label;
                // otherwise the leg adds neither markers nor summary lines.
                if(labels!=null&&labels.length>0
                    &&pointLocations!=null
                    &&pointLocations.length==labels.length){
                    StringBuffer summary=null;
                    int summaryNumber=1;
                    // Labels with a point become markers; labels whose point is null go into a
                    // numbered summary instead, and null labels are skipped.
                    for(int j=0;j<labels.length;j++){
                        if(labels[j]!=null&&pointLocations[j]!=null){
                            item=
                                new MapMarker(
                                    mapView,
                                    pointLocations[j],
                                    false,
                                    labels[j],
                                    true);
                            Image icon=null;
                            // The icon depends on the index within this leg: with three labels j=0
                            // gets the start icon, j=1 the middle icon and j=2 the end icon; a
                            // single label gets the start icon because j==0 is tested first.
                            if(j==0){
                                icon=DisplayHolder.routeStartIcon;
                            }
                            else if(j==labels.length-1){
                                icon=DisplayHolder.routeEndIcon;
                            }
                            else{
                                icon=DisplayHolder.routeWaypointIcon;
                            }
                            item.setIcon(
                                icon,
                                DisplayHolder.markerAnchor);
                            item.setActiveIcon(
                                icon,
                                DisplayHolder.markerAnchor);
                            item.setSelectedIcon(
                                icon,
                                DisplayHolder.markerAnchor);
                            items.addElement(item);
                        }
                        else if(labels[j]!=null){
                            if(summary==null)
                                summary=new StringBuffer();
                            // Numbering restarts at 1 for each leg, giving lines such as "1: "
                            // followed by the label.
                            summary.append(summaryNumber+": ");
                            summary.append(labels[j]);
                            summary.append("\n");
                            summaryNumber++;
                        }
                    }

                    // summaryText is reassigned for each leg that has labels without points, so it
                    // keeps the list of the last such leg, while every such leg adds its own
                    // marker at the route's first point.
                    if(summary!=null){
                        this.summaryText=summary.toString();
                        item=
                            new MapMarker(
                                mapView,
                                route.getFirstPoint(),
                                false,
                                summaryText,
                                true);
                        Image icon=DisplayHolder.routeStartIcon;
                        item.setIcon(
                            icon,
                            DisplayHolder.markerAnchor);
                        item.setActiveIcon(
                            icon,
                            DisplayHolder.markerAnchor);
                        item.setSelectedIcon(
                            icon,
                            DisplayHolder.markerAnchor);
                        items.addElement(item);
                    }
                }
            }
            addCommand(routeSummaryCommand);
        }
        if(center!=null){
            item=
                new MapMarker(
                    mapView,
                    center,
                    false,
                    "Location:\n"+center.toString(),
                    true);
            // The center marker uses the location icon centered on the point for its plain,
            // selected and active states.
            item.setIcon(DisplayHolder.presenceGreenIcon,
                Graphics.VCENTER|Graphics.HCENTER);
            item.setSelectedIcon(DisplayHolder.presenceGreenIcon,
                Graphics.VCENTER|Graphics.HCENTER);
            item.setActiveIcon(DisplayHolder.presenceGreenIcon,
                Graphics.VCENTER|Graphics.HCENTER);
            items.addElement(item);
        }
        if(landmarks!=null){
            for(int i=0;i<landmarks.length;i++){
                // The third argument is true only when bit 8 is set in features; the landmark is
                // stored as the marker's data, which landmark mode checks with instanceof before
                // it selects anything.
                item=new MapMarker(
                    mapView,
                    landmarks[i].location,
                    ((features&8)>0),
                    landmarks[i].toString(),
                    true);
                item.setIcon(DisplayHolder.pushpinIcon,
                    Graphics.VCENTER|Graphics.HCENTER);
                item.setSelectedIcon(
                    DisplayHolder.selectedPushpinIcon,
                    Graphics.VCENTER|Graphics.HCENTER);
                item.setActiveIcon(
                    DisplayHolder.defaultPushpinIcon,
                    Graphics.VCENTER|Graphics.HCENTER);
                ((MapMarker)item).data=landmarks[i];
                items.addElement(item);
            }
        }
        addCommand(helpCommand);
        // Focuses whatever item already lies under the starting cursor.
        updateFocus();
    }

    /**
     * Chooses the mode by exact flag value, so a combination such as 3 falls through to normal
     * mode; landmark mode also needs at least one landmark. Besides the constructor, it runs after
     * each completed area in multiple selection and on cancel in area and landmark modes,
     * restarting the mode with its opening hint.
     */
    private void applyMode(){
        if(featureFlags==16){
            setupLocationMode();
        }
        else if(featureFlags==8&&
            this.landmarks!=null&&
            this.landmarks.length>0){
            setupLandmarkMode();
        }
        else if(featureFlags==1){
            setupBoxMode();
        }
        else if(featureFlags==2){
            setupCircleMode();
        }
        else if(featureFlags==4){
            setupPolygonMode();
        }
        else{
            setupNormalMode();
        }
    }

    /**
     * Paint the map.
     *
     * @param graphics Current graphics object.
     */

    public final void paint(Graphics graphics){
        // Update selection overlay (if valid)
        if(selectionOverlay!=null)
            selectionOverlay.configure();
        // Render map
        graphics.setColor(255,255,255);
        // The white fill clears the previous frame before the optional background image is drawn
        // against the bottom-right corner.
        graphics.fillRect(0,0,canvasWidth,canvasHeight);
        Image bg=DisplayHolder.logoIcon;
        if(bg!=null)
            graphics.drawImage(
                bg,
                canvasWidth,
                canvasHeight,
                Graphics.BOTTOM|Graphics.RIGHT);
        // A MapException is shown as a message in the middle of the canvas and painting goes on
        // with the items; an InterruptedException skips the map without a message.
        if(mapView!=null){
            try{
                mapView.paint(
                    graphics,
                    false);
            }
            catch(MapException me){
                me.printStackTrace();
                graphics.setColor(0,0,0);
                graphics.drawString(
                    "Sorry, cannot render image.",
                    canvasWidth/2,
                    canvasHeight/2,
                    Graphics.BASELINE|Graphics.HCENTER);
            }
            catch(InterruptedException e){;}
        }

        // Render items
        for(int i=0;i<items.size();i++){
            SelectionItem item=(SelectionItem)items.elementAt(i);
            // Only visible items are drawn in this loop and the focused one is skipped, so it can
            // be drawn last and on top whether or not isVisible accepts it.
            if(item.isVisible(canvasWidth,canvasHeight)&&
                item!=focusedItem){
                item.draw(graphics);
            }
        }
        if(focusedItem!=null){
            // Render focused item on top
            focusedItem.draw(graphics);
        }

        // Render overlay if needed
        if(selectionOverlay!=null){
            selectionOverlay.draw(graphics);
        }

        // Render center hairs
        graphics.translate(-graphics.getTranslateX(),
            -graphics.getTranslateY());

        // Two 20-pixel lines through the cursor and a circle of radius 8 around it, drawn after
        // the translation reset so they land in canvas coordinates.
        graphics.setColor(0,0,0);
        graphics.drawLine(
            centerPoint[0],centerPoint[1]-10,
            centerPoint[0],centerPoint[1]+10);
        graphics.drawLine(
            centerPoint[0]-10,centerPoint[1],
            centerPoint[0]+10,centerPoint[1]);
        graphics.drawArc(
            centerPoint[0]-8,centerPoint[1]-8,16,16,
            0,360);

        // The hint sits 2 pixels above the bottom edge and the second hint 2 pixels below the top
        // edge, both centered.
        if(this.hintText!=null){
            hintText.paint(
                graphics,
                canvasWidth/2,
                canvasHeight-2,
                Graphics.BOTTOM|Graphics.HCENTER);
        }
        if(this.secondHintText!=null){
            secondHintText.paint(
                graphics,
                canvasWidth/2,
                2,
                Graphics.TOP|Graphics.HCENTER);
        }
        // The error banner covers the top two text lines; overlayText uses the same band and is
        // drawn later, so it hides the error when both are set.
        if(errorMessage!=null){
            // Render error message on top
            graphics.setFont(DisplayHolder.font);
            graphics.setColor(100,100,100);
            graphics.fillRect(0,0,canvasWidth,lineHeight*2);
            graphics.setColor(255,255,255);
            graphics.drawString(
                errorMessage,
                canvasWidth/2,
                lineHeight,
                Graphics.BASELINE|Graphics.HCENTER);
        }
        if(overlayText!=null){
            // Render meta info over the map
            graphics.translate(-graphics.getTranslateX(),
                -graphics.getTranslateY());
            // The box image is drawn at every pixel row from 0 to twice the line height, filling
            // the band behind the overlay text.
            for(int y=0;y<lineHeight*2;y++){
                graphics.drawImage(
                    backgroundImage,
                    0,y,Graphics.VCENTER|Graphics.LEFT);
            }
            graphics.setColor(255,255,255);
            graphics.drawString(
                overlayText,
                canvasWidth/2,
                lineHeight,
                Graphics.BASELINE|Graphics.HCENTER);
        }
    }

    /**
     * Makes this canvas the current screen of the display held in DisplayHolder.
     */
    public final void run(){
        DisplayHolder.display.setCurrent(this);
    }

    /**
     * After a release sets the step to 1, four repeats raise it to 2, 3, 4 and 5 pixels; it never
     * exceeds 10.
     */
    public final void keyRepeated(int key){
        if(keyStep<10)
            keyStep++;
        handleKey(key);
    }

    /**
     * Each release acts once more with a one-pixel step, after any repeats were handled with their
     * larger steps.
     */
    public final void keyReleased(int key){
        keyStep=1;
        handleKey(key);
    }

    /**
     * Key 2 acts according to the mode; every other key moves the cursor, zooms or jumps to the
     * next item. Each call first clears the previous error, turns any exception into an error
     * message for paint and ends with a repaint, except fire, which returns after commandAction
     * repaints.
     */
    private void handleKey(int key){
        if(panThread!=null)
            return;
        // Each branch compares both the game action and the raw key code with a Canvas constant,
        // so a key matches either way.
        int action=getGameAction(key);
        try{
            this.errorMessage=null;
            this.secondHintText=null;
            if(action==Canvas.KEY_NUM2||key==Canvas.KEY_NUM2){
                // Location mode: the map point under the cursor becomes a marker whose data is
                // that point, which notifySelection later collects. In multiple mode the marker is
                // also added to items, so it is drawn and can take focus.
                if(mode==5){
                    ConnectionContext point=
                        mapView.getCoordinate(
                            centerPoint[0],
                            centerPoint[1]);
                    SelectionItem item=
                        new MapMarker(
                            mapView,
                            point,
                            false,
                            "Selected location:\n"+
                                point.toString(),
                            true);
                    item.setData(point);
                    selectedLocations.addElement(item);
                    if(multipleSelection==false){
                        notifySelection();
                        this.routeListener.onComplete(
                            this,
                            null);
                    }
                    else{
                        items.addElement(item);
                        updateFocus();
                    }
                }
                else if(mode==4){
                    // Landmark handling
                    if(focusedItem!=null&&
                        focusedItem.getData() instanceof ServerEntry){
                        // The first key 2 press on an unselected landmark adds its marker to
                        // selectedLandmarks; a press on a selected one removes it again.
                        if(focusedItem.isSelected()==false){
                            focusedItem.setSelected(true);
                            selectedLandmarks.addElement(
                                focusedItem);
                            if(multipleSelection==false){
                                notifySelection();
                                this.routeListener.onComplete(
                                    this,
                                    null);
                            }
                        }
                        else{
                            // Already selected
                            focusedItem.setSelected(false);
                            selectedLandmarks.removeElement(
                                focusedItem);
                        }
                    }
                }
                else if(mode==1){
                    // Box selection
                    if(boxSelector==null){
                        // The first press fixes the anchor at the cursor; moveCenter then moves
                        // the opposite corner with setTarget as the cursor moves, and the second
                        // press reads the payload.
                        boxSelector=
                            new BoxSelector(
                                mapView,
                                null);
                        boxSelector.setAnchor(this.centerPoint);
                        items.addElement(boxSelector);
                        hintText=new Tooltip(
                            "Now please locate the "+
                            "2nd corner for the box "+
                                "and press key 2.",
                            DisplayHolder.font,
                            canvasWidth);
                    }
                    else{
                        try{
                            BoxViewport bbox=
                                (BoxViewport)boxSelector.getPayload();
                            // A null payload is turned into an exception so the catch below
                            // reports it; boxSelector stays set, so another key 2 press tries
                            // again.
                            if(bbox==null)
                                throw new NullPointerException();
                            selectedAreas.addElement(bbox);
                            boxSelector=null;
                            if(multipleSelection==false){
                                notifySelection();
                                this.routeListener.onComplete(
                                    this,
                                    null);
                            }
                            else{
                                // In multiple mode the mode restarts so the next key 2 press
                                // begins a new box; the finished selector stays in items.
                                applyMode();
                            }
                        }
                        catch(Exception e){
                            errorMessage=
                                "Sorry, could not create area based "+
                                    "on your selections.";
                        }
                    }
                }
                else if(mode==3){
                    // Circle selection
                    if(circleSelector==null){
                        // Works like box mode: the first press anchors at the cursor, moveCenter
                        // moves the second point, and the next press reads a CircleViewport.
                        circleSelector=
                            new CircleSelector(mapView,
                                null);
                        circleSelector.setAnchor(this.centerPoint);
                        items.addElement(circleSelector);
                        hintText=new Tooltip(
                            "Now please locate the "+
                            "2nd point for the circle "+
                                "and press key 2.",
                            DisplayHolder.font,
                            canvasWidth);
                    }
                    else{
                        try{
                            CircleViewport bbox=
                                (CircleViewport)circleSelector.getPayload();
                            if(bbox==null)
                                throw new NullPointerException();
                            selectedAreas.addElement(bbox);
                            circleSelector=null;
                            if(multipleSelection==false){
                                notifySelection();
                                this.routeListener.onComplete(
                                    this,
                                    null);
                            }
                            else{
                                applyMode();
                            }
                        }
                        catch(Exception e){
                            errorMessage=
                                "Sorry, could not create area based "+
                                    "on your selections.";
                        }
                    }
                }
                else if(mode==2){
                    // Polygon selection
                    if(polygonSelector==null){
                        // First point
                        polygonSelector=new PolygonSelector(
                            mapView,
                            null,
                            true);
                        // The cursor becomes the first vertex; moveCenter then updates the
                        // selector's cursor while the cursor moves.
                        polygonSelector.addPoint(this.centerPoint);
                        items.addElement(polygonSelector);
                        hintText=new Tooltip(
                            "Now please locate next point "+
                            "of the polygon and press key 2 "+
                            "once for each point. "+
                            "Press key 2 twice when you have "+
                            "marked all points.",
                            DisplayHolder.font,
                            canvasWidth);
                    }
                    else{
                        // Every later press adds the cursor as a vertex; the press that directly
                        // follows another key 2 press adds the same point again and then builds
                        // the polygon.
                        polygonSelector.addPoint(this.centerPoint);
                        if(polygonPending){
                            try{
                                Polygon poly=
                                    polygonSelector.buildPolygon();
                                if(poly==null)
                                    throw new NullPointerException();
                                selectedAreas.addElement(poly);
                                polygonSelector=null;
                                if(multipleSelection==false){
                                    notifySelection();
                                    this.routeListener.onComplete(
                                        this,
                                        null);
                                }
                                else{
                                    applyMode();
                                }
                            }
                            catch(Exception e){
                                errorMessage=
                                    "Sorry, could not create area based "+
                                        "on your selections.";
                            }
                        }
                        else{
                            polygonPending=true;
                        }
                    }
                }
            }
            else{
                // Fire is forwarded as selectCommand and returns at once, so it leaves
                // polygonPending as it was.
                if(action==Canvas.FIRE||key==Canvas.FIRE){
                    commandAction(selectCommand,this);
                    return;
                }
                else if(action==Canvas.DOWN||key==Canvas.DOWN){
                    moveCenter(
                        new int[] {centerPoint[0],
                                   centerPoint[1]+keyStep});
                }
                else if(action==Canvas.UP||key==Canvas.UP){
                    moveCenter(
                        new int[] {centerPoint[0],
                                   centerPoint[1]-keyStep});
                }
                else if(action==Canvas.LEFT||key==Canvas.LEFT){
                    moveCenter(
                        new int[] {centerPoint[0]-keyStep,
                                   centerPoint[1]});
                }
                else if(action==Canvas.RIGHT||key==Canvas.RIGHT){
                    moveCenter(
                        new int[] {centerPoint[0]+keyStep,
                                   centerPoint[1]});
                }
                else if(action==Canvas.KEY_NUM1||key==Canvas.KEY_NUM1){
                    // Keys 1 and 3 step the map zoom down or up by one; changeZoom refuses any
                    // zoom isValidZoom rejects.
                    changeZoom(mapView.getZoom()-1);
                }
                else if(action==Canvas.KEY_NUM3||key==Canvas.KEY_NUM3){
                    changeZoom(mapView.getZoom()+1);
                }
                else if((action==Canvas.KEY_NUM0||key==Canvas.KEY_NUM0)&&
                    items!=null&&items.size()>0&&
                    circleSelector==null&&
                    boxSelector==null&&
                    polygonSelector==null){
                    // The search starts after the focused item and wraps: with 5 items and focus
                    // at index 3, indices 4, 0, 1, 2 and 3 are tried; with no focus indexOf gives
                    // -1, so it starts at 0. The first item whose isJumpTarget returns true becomes
                    // pendingFocus and the cursor moves to its destination.
                    int firstToBeChecked=
                        items.indexOf(focusedItem)+1;
                    for(int i=0;i<items.size();i++){
                        int index=firstToBeChecked+i;
                        if(index>(items.size()-1)){
                            index=firstToBeChecked+i-items.size();
                        }
                        SelectionItem item=
                            (SelectionItem)items.elementAt(index);
                        if(item.isJumpTarget()){
                            pendingFocus=
                                (SelectionItem)items.elementAt(index);
                            moveCenter(
                                mapView.getPixel(
                                    ((SelectionItem)items.elementAt(index)).
                                        getDestination()));
                            break;
                        }
                    }
                }
                // Every key other than 2 and fire cancels a pending polygon close.
                this.polygonPending=false;
            }
        }
        catch(Exception e){
            // Covers exceptions from moveCenter, changeZoom, the selectors and the listeners; the
            // message carries the exception's string form.
            errorMessage="Sorry, cannot do that. "+e;
        }
        repaint();
    }

    /**
     * Compares by identity, so the focused item's data must be the very object route.getLastPoint
     * returns; route is read only when both checks pass, so a destination listener needs a route.
     */
    private void checkDestinationReached(){
        if(destinationListener!=null&&
            focusedItem!=null&&
            focusedItem.getData()==route.getLastPoint()){
            destinationListener.destinationReached();
        }
    }

    /**
     * Keeps the map point under the cursor: it is read before the zoom changes and set as the
     * center, then the cursor is reset to half of getWidth() and getHeight() and every item
     * rebuilds its points. A refused zoom leaves the map alone and sets a message chosen by the
     * direction of the step.
     */
    private void changeZoom(int newZoom)
        throws MapException{
        if(mapView.isValidZoom(newZoom)){
            ConnectionContext target=
                mapView.getCoordinate(
                    centerPoint[0],
                    centerPoint[1]);
            mapView.setCenter(target);
            mapView.setZoom(newZoom);
            centerPoint[0]=mapView.getWidth()/2;
            centerPoint[1]=mapView.getHeight()/2;
            for(int i=0;i<items.size();i++){
                SelectionItem item=(SelectionItem)items.elementAt(i);
                item.rebuildPoints();
            }
        }
        else{
            if(newZoom<mapView.getZoom()){
                errorMessage="Fully zoomed out.";
            }
            else{
                errorMessage="Fully zoomed in.";
            }
        }
        updateFocus();
    }

    /**
     * Rules in order: a pending focus from key 0 wins; the current focus stays while the cursor is
     * inside it; otherwise the first item in items containing the cursor is focused, or none. The
     * highlight moves with the focus, so at most one item here is highlighted.
     */
    private void updateFocus(){
        if(pendingFocus!=null){
            if(focusedItem!=null){
                focusedItem.setHighlighted(false);
            }
            pendingFocus.setHighlighted(true);
            focusedItem=pendingFocus;
            pendingFocus=null;
            return;
        }
        if(focusedItem!=null){
            if(focusedItem.isInside(centerPoint[0],centerPoint[1])){
                // Still valid
                return;
            }
            else{
                focusedItem.setHighlighted(false);
                focusedItem=null;
            }
        }
        SelectionItem hit=null;
        for(int i=0;i<items.size();i++){
            hit=(SelectionItem)items.elementAt(i);
            if(hit.isInside(centerPoint[0],centerPoint[1])){
                focusedItem=hit;
                focusedItem.setHighlighted(true);
                return;
            }
        }
    }

    /**
     * On a 240 by 320 canvas the margins are 24 and 32; moving to (20,160) enters the left margin,
     * so deltaX is 20 minus 120, which is -100, and deltaY is 0.
     */
    private void moveCenter(int[] newCenter)
        throws MapException{
        //
        // Check if we should pan map or not
        //
        if(newCenter[0]<marginX||
            (canvasWidth-newCenter[0])<marginX||
            newCenter[1]<marginY||
            (canvasHeight-newCenter[1])<marginY){
            int deltaX=newCenter[0]-(canvasWidth/2);
            int deltaY=newCenter[1]-(canvasHeight/2);
            this.centerPoint=newCenter;
            // When either delta is smaller than getWidth() or getHeight() respectively, the pan
            // is animated in ten steps on a new thread; otherwise it is applied at once.
            if(Math.abs(deltaX)<this.mapView.getWidth()||
                Math.abs(deltaY)<this.mapView.getHeight()){
                // Steps truncate: a deltaX of -105 gives steps of -10, so ten steps move the
                // cursor by 100 and it ends 5 pixels short of the canvas center.
                final int xStep=deltaX/10;
                final int yStep=deltaY/10;
                // Focus is recomputed only when the animation ends, so the old highlight is turned
                // off first.
                if(this.focusedItem!=null)
                    this.focusedItem.setHighlighted(false);
                panThread=new Thread(){
                    public final void run(){
                        try{
                            // Each step pans the map and items, moves the cursor back by the same
                            // step and forces a repaint through serviceRepaints; centerPoint is
                            // written from this thread while paint reads it.
                            for(int i=0;i<10;i++){
                                panMap(
                                    xStep,
                                    yStep);
                                centerPoint[0]=centerPoint[0]-xStep;
                                centerPoint[1]=centerPoint[1]-yStep;
                                repaint();
                                serviceRepaints();
                            }
                        }
                        catch(MapException e){;}
                        // Cleared even after a MapException, so handleKey accepts keys again.
                        panThread=null;
                        updateFocus();
                        repaint();
                    }
                };
                panThread.start();
            }
            else{
                // Map and items shift by the whole delta at once, and the cursor keeps its new
                // position.
                panMap(
                    deltaX,
                    deltaY);
                updateFocus();
                repaint();
            }
        }
        //
        // Otherwise only move the cursor and update the selectors
        //
        else{
            // Inside the margins only the cursor moves, and any selector in progress follows it.
            this.centerPoint=newCenter;
            if(boxSelector!=null)
                boxSelector.setTarget(newCenter);
            if(circleSelector!=null)
                circleSelector.setTarget(newCenter);
            if(polygonSelector!=null)
                polygonSelector.setCursor(newCenter);
            updateFocus();
        }
        // Runs after every move, so in the animated case it sees the focus from before the pan.
        checkDestinationReached();
    }

    /**
     * Passes the delta to mapView.pan and shifts every item by its negation, the same amount
     * the animated pan moves the cursor back, so items and cursor keep their relation.
     */
    private void panMap(
        int deltaX,
        int deltaY)
        throws MapException{
        mapView.pan(deltaX,deltaY);
        for(int i=0;i<items.size();i++){
            SelectionItem item=(SelectionItem)items.elementAt(i);
            item.shift(-deltaX,-deltaY);
        }
    }

    /**
     * Command handler (GUI callback).
     * @param c Command
     * @param d Displayable
     */

    public final void commandAction(Command c,
        Displayable d){
        // Summary and help work in every mode; then commands from those forms, which carry only
        // doneCommand, return to the canvas before mode handling could treat done as finishing the
        // selection. In location mode any other command, including the fire key's selectCommand,
        // returns to normal mode without notifying; in the other modes selectCommand matches no
        // branch.
        if(c==this.routeSummaryCommand){
            showRouteSummary();
        }
        else if(c==this.helpCommand){
            showHelp();
        }
        else if(d==this.summaryForm||d==this.helpForm){
            DisplayHolder.display.setCurrent(this);
        }
        else if(mode==0){
            // Normal mode
            if(c==selectBoxCommand){
                setupBoxMode();
            }
            else if(c==selectPolygonCommand){
                setupPolygonMode();
            }
            else if(c==selectCircleCommand){
                setupCircleMode();
            }
            else if(c==selectLandmarksCommand){
                setupLandmarkMode();
            }
            else if(c==selectLocationCommand){
                setupLocationMode();
            }
            else if(c==doneCommand){
                notifySelection();
                this.routeListener.onComplete(this,null);
            }
            else if(c==cancelCommand){
                this.routeListener.cancel();
            }
        }
        else if(mode==5){
            // Location selection mode
            setupNormalMode();
        }
        else if(mode==4||mode==1||mode==3||mode==2){
            // Landmark, area selection mode
            if(c==doneCommand){
                // Done, notify listener.
                notifySelection();
                // Done reports everything collected so far, including selections from earlier
                // passes in multiple mode.
                this.routeListener.onComplete(this,null);
            }
            else if(c==cancelCommand){
                // Cancel drops the shape in progress and returns to the mode featureFlags
                // selects, which for a one-bit value is the same selection mode with its opening
                // hint, so the next key 2 press starts a new shape.
                if(boxSelector!=null)
                    items.removeElement(boxSelector);
                if(circleSelector!=null)
                    items.removeElement(circleSelector);
                if(polygonSelector!=null)
                    items.removeElement(polygonSelector);
                if(focusedItem!=null&&!items.contains(focusedItem))
                    focusedItem=null;
                boxSelector=null;
                circleSelector=null;
                polygonSelector=null;
                polygonPending=false;
                applyMode();
            }
        }
        repaint();
    }

    /**
     * Needs a route; the command is added only when one is given. The value from getTotalLength is
     * shown truncated as the length in metres, and the value from getDuration, divided by 60,
     * as minutes only when positive, so 150 shows as 2 minutes.
     */
    private void showRouteSummary(){
        summaryForm=new Form("Route summary");
        summaryForm.addCommand(doneCommand);
        summaryForm.setCommandListener(this);
        String name=null;
        if((name=this.route.name)!=null)
            summaryForm.append("Summary: "+name);
        double meters=this.route.getTotalLength();
        summaryForm.append("Route length: "+
            (int)meters+" metres");
        long seconds=this.route.getDuration();
        if(seconds>0){
            summaryForm.append("Estimated traveltime: "+
                (int)(seconds/60)+
                " minutes.");
        }
        if(this.summaryText!=null)
            summaryForm.append(summaryText);
        DisplayHolder.display.setCurrent(summaryForm);
    }

    /**
     * Lists the key bindings handleKey implements; the form's done command brings the canvas back
     * through commandAction.
     */
    private void showHelp(){
        helpForm=new Form("Help");
        helpForm.addCommand(doneCommand);
        helpForm.setCommandListener(this);
        helpForm.append(
            "Key commands:");
        helpForm.append(
            "Key 0 = jump to next item");
        helpForm.append(
            "Key 1 = zoom out");
        helpForm.append(
            "Key 3 = zoom in");
        helpForm.append(
            "Up = pan up");
        helpForm.append(
            "Down = pan down");
        helpForm.append(
            "Left = pan left");
        helpForm.append(
            "Right = pan right");
        helpForm.append(
            "Key 2 = When selecting areas from map, this will "+
                "choose a point to be added to the selected shape.");
        DisplayHolder.display.setCurrent(helpForm);
    }

    /**
     * Reports all three vectors at once, each as an array that is empty rather than null when
     * nothing was chosen; locations and landmarks come from their markers' data, areas are copied
     * as stored.
     */
    private void notifySelection(){
        if(selectionListener!=null&&
            featureFlags!=0){
            // Notify listener about the new selection
            ConnectionContext[] locations=null;
            ServerEntry[] landmarks=null;
            Viewport[] areas=null;
            if(selectedLocations!=null&&
                selectedLocations.size()>0){
                locations=new ConnectionContext[selectedLocations.size()];
                for(int i=0;i<locations.length;i++){
                    SelectionItem marker=
                        (SelectionItem)selectedLocations.elementAt(i);
                    locations[i]=(ConnectionContext)marker.getData();
                }
            }
            else{
                locations=new ConnectionContext[] {};
            }
            if(selectedLandmarks!=null&&
                selectedLandmarks.size()>0){
                landmarks=new ServerEntry[selectedLandmarks.size()];
                for(int i=0;i<landmarks.length;i++){
                    SelectionItem marker=
                        (SelectionItem)selectedLandmarks.elementAt(i);
                    landmarks[i]=(ServerEntry)marker.getData();
                }
            }
            else{
                landmarks=new ServerEntry[] {};
            }
            if(selectedAreas!=null&&
                selectedAreas.size()>0){
                areas=new Viewport[selectedAreas.size()];
                // copyInto needs every stored area, whether BoxViewport, CircleViewport or
                // Polygon, to be assignable to Viewport, or it throws ArrayStoreException.
                selectedAreas.copyInto(areas);
            }
            else{
                areas=new Viewport[] {};
            }
            selectionListener.selectionUpdated(
                areas,
                landmarks,
                locations);
        }
    }

    /**
     * Removes and re-adds the mode commands so exactly those allowed by featureFlags appear;
     * adding done and cancel again has no effect when they are already present.
     */
    private void setupNormalMode(){
        mode=0;
        removeSelectionCommands();
        addSelectionCommands();
        addCommand(doneCommand);
        addCommand(cancelCommand);
        errorMessage=null;
        hintText=null;
    }

    /**
     * Done is offered only in multiple mode, because in single mode the first key 2 press finishes
     * the selection.
     */
    private void setupLocationMode(){
        mode=5;
        removeSelectionCommands();
        if(multipleSelection==true)
            addCommand(doneCommand);
        addCommand(cancelCommand);
        hintText=new Tooltip(
            "Use key 2 to select a location.",
            DisplayHolder.font,
            canvasWidth);
    }

    private void setupLandmarkMode(){
        mode=4;
        removeSelectionCommands();
        if(multipleSelection==true){
            this.hintText=new Tooltip(
                "Use key 2 to select a landmark. "+
                "You may select multiple.",
                DisplayHolder.font,
                canvasWidth);
            addCommand(doneCommand);
        }
        else{
            this.hintText=new Tooltip(
                "Use key 2 to select a landmark.",
                DisplayHolder.font,
                canvasWidth);
        }
        addCommand(cancelCommand);
    }

    /**
     * Every area mode obtains the overlay from SelectionOverlay.getInstance; in multiple mode a
     * done command ends the series of circles.
     */
    private void setupCircleMode(){
        selectionOverlay=
            SelectionOverlay.getInstance(
                canvasWidth,
                canvasHeight,
                mapView);
        mode=3;
        removeSelectionCommands();
        if(this.multipleSelection==true){
            this.hintText=new Tooltip(
                "Selecting multiple circles: "+
                "Please locate the center point "+
                "and press key 2.",
                DisplayHolder.font,
                canvasWidth);
            addCommand(doneCommand);
        }
        else{
            this.hintText=new Tooltip(
                "Selecting a circle: "+
                "Please locate the center point "+
                "and press key 2.",
                DisplayHolder.font,
                canvasWidth);
        }
        addCommand(cancelCommand);
    }

    /**
     * Same pattern as circle mode, with polygon hints; the first key 2 press creates the selector.
     */
    private void setupPolygonMode(){
        selectionOverlay=
            SelectionOverlay.getInstance(
                canvasWidth,
                canvasHeight,
                mapView);
        mode=2;
        removeSelectionCommands();
        if(this.multipleSelection==true){
            this.hintText=new Tooltip(
                "Selecting multiple polygon areas: "+
                "Please locate the 1st point for "+
                "the polygon and press key 2.",
                DisplayHolder.font,
                canvasWidth);
            addCommand(doneCommand);
        }
        else{
            this.hintText=new Tooltip(
                "Selecting a polygon area: Please locate "+
                "the 1st point for the polygon and press key 2.",
                DisplayHolder.font,
                canvasWidth);
        }
        addCommand(cancelCommand);
    }

    /**
     * Same pattern as circle mode, with box hints; the first key 2 press creates the selector.
     */
    private void setupBoxMode(){
        selectionOverlay=
            SelectionOverlay.getInstance(
                canvasWidth,
                canvasHeight,
                mapView);
        mode=1;
        removeSelectionCommands();
        if(this.multipleSelection==true){
            this.hintText=new Tooltip(
                "Selecting multiple rectangles: "+
                "Please locate the 1st corner for "+
                "the box and press key 2.",
                DisplayHolder.font,
                canvasWidth);
            addCommand(doneCommand);
        }
        else{
            this.hintText=new Tooltip(
                "Selecting a rectangle: Please locate "+
                "the 1st corner for the box and press key 2.",
                DisplayHolder.font,
                canvasWidth);
        }
        addCommand(cancelCommand);
    }

    /**
     * Only the five mode commands are removed; done, cancel, help and route summary stay as they
     * are.
     */
    private void removeSelectionCommands(){
        removeCommand(selectBoxCommand);
        removeCommand(selectPolygonCommand);
        removeCommand(selectCircleCommand);
        removeCommand(selectLandmarksCommand);
        removeCommand(selectLocationCommand);
    }

    /**
     * One command per set bit; landmarks also need a non-empty landmarks array, as in applyMode.
     */
    private void addSelectionCommands(){
        if((this.featureFlags&1)>0)
            addCommand(selectBoxCommand);
        if((this.featureFlags&2)>0)
            addCommand(selectCircleCommand);
        if((this.featureFlags&4)>0)
            addCommand(selectPolygonCommand);
        if((this.featureFlags&0x10)>0)
            addCommand(selectLocationCommand);
        if((this.featureFlags&8)>0&&
            this.landmarks!=null&&this.landmarks.length>0)
            addCommand(selectLandmarksCommand);
    }

    /**
     * Utility method to compute a viewport based on the input
     * parameters, or return the viewport itself.
     */

    public static Viewport computeViewport(
        Viewport view,
        ServerEntry[] landmarks,
        ConnectionContext center,
        Route route,
        SettingsStore properties)
        throws IllegalArgumentException{
        Viewport realView=null;
        // X holds latitude and Y longitude; the bounds start inverted at the ends of their ranges,
        // so the first point sets both minimum and maximum.
        double maxX=-90.0d;
        double minX=90.d;
        double maxY=-180.0d;
        double minY=180.0d;
        // With no input at all the default viewport property is returned, and a given view is
        // returned unchanged, skipping all bounds work.
        if(view==null&&center==null&&landmarks==null&&
            route==null){
            return((Viewport)
                properties.lookup(
                    "com.pelmerel.studio.sp.default.viewport"));
        }
        else if(view!=null){
            return view;
        }
        if(center!=null){
            if(center.latitude>maxX)maxX=center.latitude;
            if(center.latitude<minX)minX=center.latitude;
            if(center.longitude>maxY)maxY=center.longitude;
            if(center.longitude<minY)minY=center.longitude;
        }
        // The two points from getCorners replace the bounds as minimum and maximum corners,
        // overriding what the center point set; a MapException leaves the bounds as they were.
        if(route!=null){
            // Take the bounds from the route
            try{
                ConnectionContext[] elements=route.getArea(
                    0.0f).getBoundingBox(0.0f).getCorners();
                minX=elements[0].latitude;
                minY=elements[0].longitude;
                maxX=elements[1].latitude;
                maxY=elements[1].longitude;
            }
            catch(MapException me){;}
        }
        // Each landmark with a location widens the bounds; landmarks without one are skipped.
        if(landmarks!=null){
            // Check landmarks
            int i=0;
            ConnectionContext pos=null;
            while(i<landmarks.length){
                pos=landmarks[i].location;
                if(pos!=null){
                    if(pos.latitude>maxX)maxX=pos.latitude;
                    if(pos.latitude<minX)minX=pos.latitude;
                    if(pos.longitude>maxY)maxY=pos.longitude;
                    if(pos.longitude<minY)minY=pos.longitude;
                }
                i++;
            }
        }
        try{
            // A single point, such as a center of (10,20) alone, becomes a CircleViewport around
            // it with 1000 and 0.0f as its other arguments.
            if(minX==maxX&&minY==maxY){
                realView=new CircleViewport(
                    new ConnectionContext(minX,minY,0.0f),
                    1000,
                    0.0f);
            }
            else if(minX==maxX&&minY!=maxY){
                // Horizontal, give it some height
                double delta=(maxY-minY)/2;
                // Points sharing one latitude, say (10,20) and (10,30), get half the longitude
                // span, 5, added on both sides of the latitude, giving a box from (5,20) to
                // (15,30); the next case mirrors this for a shared longitude.
                realView=new BoxViewport(
                    new ConnectionContext(minX-delta,minY,0.0f),
                    new ConnectionContext(maxX+delta,maxY,0.0f));
            }
            else if(minX!=maxX&&minY==maxY){
                // Vertical, give it some width
                double delta=(maxX-minX)/2;
                realView=new BoxViewport(
                    new ConnectionContext(minX,minY-delta,0.0f),
                    new ConnectionContext(maxX,maxY+delta,0.0f));
            }
            else{
                realView=new BoxViewport(
                    new ConnectionContext(minX,minY,0.0f),
                    new ConnectionContext(maxX,maxY,0.0f));
            }
            realView.setLevel(111);
        }
        catch(Exception e){
            // Any exception while building the viewport or setting its level leads to a plain box
            // from the raw bounds without setLevel; a MapException there becomes an
            // IllegalArgumentException.
            try{
                realView=new BoxViewport(
                    new ConnectionContext(minX,minY,0.0f),
                    new ConnectionContext(maxX,maxY,0.0f));
            }
            catch(MapException me){
                // Shouldn't happen..
                throw new IllegalArgumentException();
            }
        }
        return realView;
    }

    /**
     * Only for MapViewport, items rebuild their points and the cursor moves to the focused
     * item's destination, which may pan; a MapException from that move is ignored. Both renderer
     * kinds get a repaint.
     */
    public final void mapChanged(Map map){
        if(mapView instanceof MapViewport){
            for(int i=0;i<items.size();i++){
                SelectionItem item=(SelectionItem)items.elementAt(i);
                item.rebuildPoints();
            }
            if(focusedItem!=null){
                ConnectionContext destination=focusedItem.getDestination();
                if(destination!=null){
                    int[] indices=mapView.getPixel(destination);
                    if(indices!=null){
                        try{
                            moveCenter(indices);
                        }
                        catch(MapException e){
                            ;
                        }
                    }
                }
            }
        }
        repaint();
    }

    /**
     * The request callbacks ignore every event.
     */
    public final void requestCompleted(ServiceRequest l){}

    public final void requestError(ServiceRequest l){}

    public final void requestCanceled(ServiceRequest l){}

    /**
     * The canvas is itself a SelectionListener but ignores updates; its own selections go to
     * selectionListener.
     */
    public final void selectionUpdated(
        Viewport[] areas,
        ServerEntry[] landmarks,
        ConnectionContext[] locations){}
}
